/*
 * Shows a grid of accident types for a three-vehicle accident, and on a tap converts the host
 * activity's proof templates to a three-vehicle layout. onCreateView inflates the grid and calls
 * initGridView, which reads the accident type list from the host activity and builds one cell per
 * type. A tap sends the position to updateTemplateInfo. That method sets the activity's vehicle
 * count and progress, then rebuilds the template list that the activity's map holds under the
 * currently selected accident type.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripleCarFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View mContainer;
    private GridView mGridView;
    private HomeGridAdapter mAdapter;
    /**
     * Backing data for the grid adapter: each entry is a single-key map that holds its
     * HomeGridItem under "item".
     */
    private List<HashMap<String, HomeGridItem>> myHomeButtonList;
    private List<Dictionaries> mAccidentTypeList;
    /**
     * Host activity, cached in onCreateView; it holds the accident types, the selected type index
     * and the proof template map that this fragment rewrites.
     */
    private AccidentSituationActivity_Diff mActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // mActivity must be set before initGridView runs, because that method reads the type list
        // from it.
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_triple_car, container, false);
        mGridView = (GridView) mContainer.findViewById(R.id.triple_car_grid_view);
        // A transparent selector removes the grid's default pressed highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Must run after mGridView is found, since it sets the adapter on it; the click listener
        // is attached afterwards.
        initGridView();
        mGridView.setOnItemClickListener(this);
        return mContainer;
    }


    public void initGridView() {
        myHomeButtonList = new ArrayList<HashMap<String, HomeGridItem>>();
        Resources.getSystem();
        mAccidentTypeList = mActivity.getmAccidentTypeList();
        // With a null list no adapter is set and the grid stays empty; an empty list gives an
        // adapter with no cells.
        if (mAccidentTypeList != null) {
            for (Dictionaries item : mAccidentTypeList) {
                // Every cell uses the same icon; only the label, taken from the dictionary text,
                // differs.
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_accident_template);
                HomeGridItem gridItem = new HomeGridItem(drawable, item.getText());
                HashMap<String, HomeGridItem> map = new HashMap<String, HomeGridItem>();
                map.put("item", gridItem);
                myHomeButtonList.add(map);
            }
            mAdapter = new HomeGridAdapter(getActivity(), myHomeButtonList);
            mGridView.setAdapter(mAdapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {
        // The tapped position is passed on as the template index.
        updateTemplateInfo(position);
    }


    /**
     * Rebuilds the templates for the current accident type so that each dynamic template appears
     * once for each of three vehicles. templateIndex only goes to update2ProofAdditionFragment;
     * the map key comes from the activity's selected accident type index instead. If the map has
     * no entry for that key, only the three activity calls take effect.
     */
    public void updateTemplateInfo(int templateIndex) {
        mActivity.setmVehcileCount(3);//改变车辆数目
        mActivity.update2ProofAdditionFragment(templateIndex);
        mActivity.setAccidentDealProgress(2);
        List<ProofTemplate> mUpdateList;
        mUpdateList = new ArrayList<ProofTemplate>();
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex()))) {
            for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex()))) {
                // Static templates are reused in place, tagged with count 3 and index -1 so they
                // belong to no single vehicle.
                if (!proofTemplate.getDynamics()) {//静态模板
                    proofTemplate.vehicleCount = 3;
                    proofTemplate.vehicleIndex = -1;
                    mUpdateList.add(proofTemplate);
                } else {
                    // A dynamic template that was never split yields three copies, one for each
                    // litigant type suffix in litigantTypeEn[0..2], passing 3 and the vehicle
                    // index 1, 2 or 3 as the last two arguments.
                    if (proofTemplate.vehicleCount == 0) {//之前没有任何动态模板
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                    }
                    if (proofTemplate.vehicleCount == 3) {//之前是三车
                        // Already split for three vehicles: entries with an index above zero are
                        // kept as they are, so a repeated three-car tap leaves the list unchanged;
                        // an index of zero or below is split again.
                        if (proofTemplate.vehicleIndex > 0) {
                            mUpdateList.add(proofTemplate);
                        } else {
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                        }

                    }
                    // From a two-car split, the entry with index 1 or lower expands into three
                    // copies and the index 2 entry is dropped, so copies 1 and 2 of a proof type
                    // become copies 1, 2 and 3. Dynamic templates with a vehicle count other than
                    // 0, 2 or 3 are not carried into the new list.
                    if (proofTemplate.vehicleCount == 2) {//之前是两车
                        if (proofTemplate.vehicleIndex <= 1) {
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                        }

                    }


                }
            }

            Log.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
            Log.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());

            // Replaces the old list for this accident type; the static templates in the new list
            // are the same objects, already changed above.
            mActivity.mProofTemplatesMap.put(mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex()), mUpdateList);


        }

    }
}

/*
 * Shows a grid of single-vehicle accident types and, once one is chosen, records it on the host
 * activity, rewrites that type's proof templates for one vehicle, and opens the proof-collection
 * step. onCreateView fills the grid through initGridView from the activity's accident dictionary
 * list. Then it either waits for a tap, which goes to updateTemplateInfo(int), or, for an accident
 * that is not new and not finished recovering, restores the saved type through
 * updateTemplateInfo(String). Both overloads share state with the host activity: the current
 * accident type, the vehicle count, the proof-template map and the progress step.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleCarFragment_Front extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Cast from getActivity() in onCreateView, so the fragment can only be hosted by
     * AccidentSituationActivity1_Front, or the cast throws.
     */
    private AccidentSituationActivity1_Front mActivity;
    private View mContainer;
    private GridView mGridView;
    /*
    * 包含所有类型事故的列表
    * */
    private List<Dictionaries> mAccidentTypeList;
    //    GridView使用的Adapter
    public HomeGridAdapter mAdapter;
    //    自定义的图标
    public List<HashMap<String, HomeGridItem>> myHomeButtonList;

    public SingleCarFragment_Front() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AccidentSituationActivity1_Front) getActivity();
        // Inflate the layout for this fragment
        mContainer = inflater.inflate(R.layout.fragment_single_car, container, false);
        mGridView = (GridView) mContainer.findViewById(R.id.single_car_grid_view);
        //单击GridView的item后item背景变透明，不产生手指点击后的背景色
        mGridView.setSelector(new ColorDrawable(0));

        // Must run after mGridView is found, because initGridView attaches its adapter to it.
        initGridView();


        mGridView.setOnItemClickListener(this);
        // A saved accident is re-applied straight away instead of waiting for a tap, so its stored
        // type name is matched against the dictionary names.
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {
            String accidentType = mActivity.mAccidentInfo.accident.accidentType;

            updateTemplateInfo(accidentType);
        }
        return mContainer;
    }

    /**
     * Each cell's map holds one HomeGridItem under the key "item", which updateTemplateInfo(int)
     * reads back by grid position.
     */
    public void initGridView() {
        myHomeButtonList = new ArrayList<HashMap<String, HomeGridItem>>();
        Resources.getSystem();
        mAccidentTypeList = mActivity.mAccidentTypeList;

        // When the activity has no type list, no adapter is set, so the grid stays empty and
        // onItemClick never fires.
        if (mAccidentTypeList != null) {
            for (Dictionaries item : mAccidentTypeList) {
                // Only entries tagged "Single" are shown, so grid positions count only those
                // entries, not indexes in mAccidentTypeList.
                if(item.getTag().equals("Single")){
                    String title1 = item.getText();
                    // Every cell gets the same icon, so the cell's title text is the only thing
                    // that tells the types apart.
                    Drawable singlecarDrawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_accident_template);
                    HomeGridItem item1 = new HomeGridItem(singlecarDrawable, title1);
                    HashMap<String, HomeGridItem> map1 = new HashMap<String, HomeGridItem>();
                    map1.put("item", item1);
                    myHomeButtonList.add(map1);
                }
            }

            mAdapter = new HomeGridAdapter(getActivity(), myHomeButtonList);
            mGridView.setAdapter(mAdapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        updateTemplateInfo(position);
    }

    /**
     * The tapped cell's title is matched against each entry's display text. If no entry matches,
     * mCurrentAccidentType keeps whatever value it already had.
     */
    public void updateTemplateInfo(int position) {
        // Forces one vehicle for the whole flow, which is why every template below is reduced to a
        // single vehicle.
        mActivity.mVehicleCount = 1;
        for (Dictionaries accident : mActivity.mAccidentTypeList) {
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accident.getName() =" + accident.getName());
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accidentType =" + myHomeButtonList.get(position).get("item").title);
            // No break, so when several "Single" entries share the same text, the last one in the
            // list wins.
            if (accident.getText().equals(myHomeButtonList.get(position).get("item").title)&&accident.getTag().equals("Single")) {
                mActivity.mCurrentAccidentType = accident;
            }
        }
        // The next fragment is shown and the progress set to step 2 before the templates are
        // rewritten here; the String overload does these two steps last.
        mActivity.addAndShowFragment(new ProofAddition1Fragment_Front());
        mActivity.setAccidentDealProgress(2);

        List<ProofTemplate> mUpdateList = new ArrayList<>();
        // If the map has no list for the type, the put at the end still stores an empty list under
        // that type.
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate template : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                // Static templates are changed in place to vehicle count 1 and vehicle index -1,
                // and the same objects are kept.
                if (!template.getDynamics()) {
                    template.vehicleCount = 1;
                    template.vehicleIndex = -1;
                    mUpdateList.add(template);
                } else {
                    // Dynamic templates with count 0 or with count 2 or 3 are replaced by new
                    // copies built with the final two arguments 1, 1. Dynamic templates with count
                    // 1 are kept as they are.
                    if (template.vehicleCount == 0) {
                        mUpdateList.add(new ProofTemplate(template.getId(), template.getAccidentType(), template.getProofType(), template.getProofType(), template.getDecription(),
                                template.getRequired(), template.getTemplateUrl(), template.getDynamics(), 1, 1));
                    }
                    if (template.vehicleCount == 1) {
                        mUpdateList.add(template);
                    }
                    if (template.vehicleCount == 2) {
                        // Keeps only the entries with index at most 1. For example, of two entries
                        // with vehicleCount 2 and vehicleIndex 1 and 2, the first becomes a copy
                        // and the second is dropped. Counts other than 0 to 3 are dropped
                        // entirely.
                        if (template.vehicleIndex <= 1)
                            mUpdateList.add(new ProofTemplate(template.getId(), template.getAccidentType(), template.getProofType(), template.getProofType(), template.getDecription(),
                                    template.getRequired(), template.getTemplateUrl(), template.getDynamics(), 1, 1));
                    }
                    if (template.vehicleCount == 3) {
                        if (template.vehicleIndex <= 1)
                            mUpdateList.add(new ProofTemplate(template.getId(), template.getAccidentType(), template.getProofType(), template.getProofType(), template.getDecription(),
                                    template.getRequired(), template.getTemplateUrl(), template.getDynamics(), 1, 1));
                    }

                }
            }
        }
        LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
        LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
        // Replaces the type's template list, so anything filtered out above is gone from the map.
        mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);
    }

    /**
     * Restore path: the type is matched by its stored name (getName) rather than the display text
     * the grid uses, and it must also carry the "Single" tag.
     */
    public void updateTemplateInfo(String accidentType) {
        mActivity.mVehicleCount = 1;
        for (Dictionaries accident : mActivity.mAccidentTypeList) {
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accident.getName() =" + accident.getName());
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accidentType =" + accidentType);

            if (accident.getName().equals(accidentType)&&accident.getTag().equals("Single")) {
                mActivity.mCurrentAccidentType = accident;
            }
        }

        // The template rewrite here is the same as in updateTemplateInfo(int), so a change to one
        // must be copied to the other to keep taps and restores consistent.
        List<ProofTemplate> mUpdateList = new ArrayList<>();
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate template : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                if (!template.getDynamics()) {
                    template.vehicleCount = 1;
                    template.vehicleIndex = -1;
                    mUpdateList.add(template);
                } else {
                    if (template.vehicleCount == 0) {
                        mUpdateList.add(new ProofTemplate(template.getId(), template.getAccidentType(), template.getProofType(), template.getProofType(), template.getDecription(),
                                template.getRequired(), template.getTemplateUrl(), template.getDynamics(), 1, 1));
                    }
                    if (template.vehicleCount == 1) {
                        mUpdateList.add(template);
                    }
                    if (template.vehicleCount == 2) {
                        if (template.vehicleIndex <= 1)
                            mUpdateList.add(new ProofTemplate(template.getId(), template.getAccidentType(), template.getProofType(), template.getProofType(), template.getDecription(),
                                    template.getRequired(), template.getTemplateUrl(), template.getDynamics(), 1, 1));
                    }
                    if (template.vehicleCount == 3) {
                        if (template.vehicleIndex <= 1)
                            mUpdateList.add(new ProofTemplate(template.getId(), template.getAccidentType(), template.getProofType(), template.getProofType(), template.getDecription(),
                                    template.getRequired(), template.getTemplateUrl(), template.getDynamics(), 1, 1));
                    }

                }
            }
        }
        LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
        LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
        // Here the map is updated before the next fragment is created, so that fragment is built
        // after the one-vehicle template list is already in place.
        mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);
        mActivity.addAndShowFragment(new ProofAddition1Fragment_Front());
        mActivity.setAccidentDealProgress(2);
    }
}

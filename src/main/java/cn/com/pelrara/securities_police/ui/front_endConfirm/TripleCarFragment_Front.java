/*
 * Lets the user pick a three-vehicle accident type from a grid and then rewrites the proof
 * templates stored on the host activity so each per-vehicle proof appears once for each of the
 * three vehicles. The grid is built from the activity's accident type list, keeping only entries
 * tagged "Multiple". A tap or a restored accident type leads to one of two updateTemplateInfo
 * overloads. Each sets the activity's vehicle count and current accident type, expands that type's
 * templates, puts the new list back into the activity's map, and moves the activity to the proof
 * addition step. All state lives on the host activity, which must be an
 * AccidentSituationActivity1_Front.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.res.Resources;
import android.graphics.Color;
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
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own grid click listener, so a tap goes straight into the template rewrite using the
 * tapped grid position.
 */
public class TripleCarFragment_Front extends Fragment implements AdapterView.OnItemClickListener {

    private View mContainer;
    /**
     * One entry per grid cell, in grid order, each a single-key map holding its HomeGridItem under
     * "item"; updateTemplateInfo(int) reads it by position, so it must stay aligned with the
     * adapter.
     */
    private List<HashMap<String, HomeGridItem>> myHomeButtonList;
    private GridView mGridView;
    private HomeGridAdapter mAdapter;
    /**
     * Cached host activity; every method reads and writes the accident state held there.
     */
    private AccidentSituationActivity1_Front mActivity;
    /**
     * Holds the same list reference as the activity's mAccidentTypeList; it is not filtered,
     * unlike myHomeButtonList.
     */
    private List<Dictionaries> mAccidentTypeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mActivity = (AccidentSituationActivity1_Front) getActivity();

        mContainer = inflater.inflate(R.layout.fragment_triple_car, container, false);
        mGridView = (GridView) mContainer.findViewById(R.id.triple_car_grid_view);
        // A transparent selector hides the GridView's default highlight on touch.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Must run after mGridView is assigned, because initGridView sets the adapter on it.
        initGridView();
        mGridView.setOnItemClickListener(this);

        // Restores a saved accident: when the accident is not new and recovery has not finished,
        // the stored type name is re-applied through the String overload. That overload matches by
        // name and, if templates exist for the type, also advances to the proof step.
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {
            updateTemplateInfo(mActivity.mAccidentInfo.accident.accidentType);
        }
        return mContainer;
    }


    /**
     * Rebuilds the grid contents from scratch on each call. If the activity has no accident type
     * list, no adapter is set and the grid stays empty.
     */
    public void initGridView() {
        Drawable tempIcon = null;
        HomeGridItem temp = null;
        HashMap<String, HomeGridItem> temp1 = null;
        myHomeButtonList = new ArrayList<HashMap<String, HomeGridItem>>();
        Resources.getSystem();
        // Keeps a reference to the activity's list, not a copy.
        mAccidentTypeList = mActivity.mAccidentTypeList;
        if (mAccidentTypeList != null) {
            for (Dictionaries item : mAccidentTypeList) {
                // Only "Multiple" entries become cells. For example, with types tagged [Single,
                // Multiple, Multiple], the grid gets two cells, and grid position 0 maps to the
                // second list entry, not the first.
                if (item.getTag().equals("Multiple")) {
                    // Every cell uses the same icon; only the title differs, taken from the
                    // entry's getText().
                    tempIcon = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_accident_template);
                    temp = new HomeGridItem(tempIcon, item.getText());
                    temp1 = new HashMap<String, HomeGridItem>();
                    // The "item" key is what updateTemplateInfo(int) later reads the title back
                    // from.
                    temp1.put("item", temp);
                    myHomeButtonList.add(temp1);
                }
            }
            // The adapter is given the list just built, so cell order equals the order of matching
            // entries in mAccidentTypeList.
            mAdapter = new HomeGridAdapter(getActivity(), myHomeButtonList);
            mGridView.setAdapter(mAdapter);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the filtered grid list, so updateTemplateInfo(int) resolves it
        // through myHomeButtonList rather than mAccidentTypeList.
        updateTemplateInfo(position);
    }


    /**
     * Grid-position variant: the argument is an index into myHomeButtonList, not an accident id.
     * An index past the grid size makes myHomeButtonList.get throw IndexOutOfBoundsException.
     */
    public void updateTemplateInfo(int id) {
        // 车辆数量
        mActivity.mVehicleCount = 3;

        // Scans the full type list, not just the grid. If several entries match, the last one
        // wins. If none match, mCurrentAccidentType keeps whatever value it had before.
        for (Dictionaries accident : mActivity.mAccidentTypeList) {

            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accident.getName() =" + accident.getName());
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accidentType =" + myHomeButtonList.get(id).get("item").title);
            // Matches on display text, the same field initGridView used for the cell title, plus
            // the "Multiple" tag.
            if (accident.getText().equals(myHomeButtonList.get(id).get("item").title) && accident.getTag().equals("Multiple")) {
                mActivity.mCurrentAccidentType = accident;
            }
        }

        // Here the proof fragment is added and progress set to 2 before the templates are
        // rewritten, and this happens even when the map has no entry for the chosen type. The
        // String overload does both only after a successful rewrite.
        mActivity.addAndShowFragment(new ProofAddition1Fragment_Front());
        mActivity.setAccidentDealProgress(2);
        // The replacement list is built apart from the map's current list, which is still being
        // iterated below, and is put into the map only at the end.
        List<ProofTemplate> mUpdateList = new ArrayList<>();
        // A type with no templates in the map is left alone and no list is stored for it.
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                // Static templates are shared by all vehicles. The original object itself is
                // changed to vehicleCount 3 and vehicleIndex -1 and kept once, so the new list
                // holds that same instance.
                if (!proofTemplate.getDynamics()) {
                    //证据类型静态
                    proofTemplate.vehicleCount = 3;
                    proofTemplate.vehicleIndex = -1;
                    mUpdateList.add(proofTemplate);
                    continue;
                } else {
                    // A dynamic template with vehicleCount 0 or 1 is replaced by three copies.
                    // Each copy keeps the id, type, description, required flag, URL and dynamics
                    // flag, and its proof name is the proof type plus "_" plus litigantTypeEn[0],
                    // [1] or [2]. The trailing 3 and 1, 2, 3 match the vehicleCount and
                    // vehicleIndex values the branches below test for.
                    if (proofTemplate.vehicleCount == 0) {
                        //证据类型--三车动态
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));

                    }
                    // Same three-way expansion as for 0.
                    if (proofTemplate.vehicleCount == 1) {
                        //证据类型--三车动态
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                    }
                    // Entries already expanded for three vehicles, with index 1 to 3, pass through
                    // unchanged, so running the rewrite twice for the same type leaves its list
                    // the same size.
                    if (proofTemplate.vehicleCount == 3) {
                        // A three-vehicle entry with index 0 or below is treated as a seed and
                        // expanded.
                        if (proofTemplate.vehicleIndex > 0) {
                            mUpdateList.add(proofTemplate);
                            continue;
                        } else {
                            //证据类型--三车动态
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                        }
                    }

                    // A two-vehicle set holds index 1 and index 2 copies of each proof. Only the
                    // index-1 copy (or one at 0 or below) is expanded, and the index-2 copy is
                    // dropped. Example: X(2,1) and X(2,2) become X_[0](3,1), X_[1](3,2) and
                    // X_[2](3,3), three entries rather than six.
                    if (proofTemplate.vehicleCount == 2) {
                        // Dynamic entries whose vehicleCount is none of 0, 1, 2 or 3 match no
                        // branch and are left out of the new list.
                        if (proofTemplate.vehicleIndex <= 1) {
                            //证据类型--三车动态
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                        }

                    }

                }


            }

            LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
            LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
            // Replaces the type's whole list, so templates dropped above are gone from the
            // activity's map.
            mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);

        }

    }


    /**
     * Name-based variant used when restoring a saved accident. The template rewrite below matches
     * updateTemplateInfo(int), but navigation happens only when the map has templates for the
     * type.
     */
    public void updateTemplateInfo(String accidentType) {
        // 车辆数量
        mActivity.mVehicleCount = 3;

        for (Dictionaries accident : mActivity.mAccidentTypeList) {
            // Matches on getName(), the stored identifier, unlike the grid variant, which matches
            // on display text. If several entries match, the last one wins.
            if (accident.getName().equals(accidentType) && accident.getTag().equals("Multiple")) {
                mActivity.mCurrentAccidentType = accident;
            }
        }
        // Built separately so the map's current list can be iterated safely while the new one is
        // filled.
        List<ProofTemplate> mUpdateList = new ArrayList<>();
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            // The branch rules that follow are the same as in updateTemplateInfo(int): static
            // entries are changed in place, and dynamic entries are expanded to three copies,
            // kept, or dropped according to vehicleCount and vehicleIndex.
            for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                if (!proofTemplate.getDynamics()) {
                    //证据类型静态
                    proofTemplate.vehicleCount = 3;
                    proofTemplate.vehicleIndex = -1;
                    mUpdateList.add(proofTemplate);
                    continue;
                } else {
                    if (proofTemplate.vehicleCount == 0) {
                        //证据类型--三车动态
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));

                    }
                    if (proofTemplate.vehicleCount == 1) {
                        //证据类型--三车动态
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                    }
                    // Keeping entries that already have index 1 to 3 lets a restored three-vehicle
                    // accident be re-applied without duplicating its proofs.
                    if (proofTemplate.vehicleCount == 3) {
                        if (proofTemplate.vehicleIndex > 0) {
                            mUpdateList.add(proofTemplate);
                            continue;
                        } else {
                            //证据类型--三车动态
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                        }
                    }

                    // Only the index-1 copy from a two-vehicle set seeds the three copies; higher
                    // indices are skipped to avoid duplicates.
                    if (proofTemplate.vehicleCount == 2) {
                        if (proofTemplate.vehicleIndex <= 1) {
                            //证据类型--三车动态
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                                    proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                        }

                    }

                }


            }

            LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
            LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
            // The map must be updated before the proof fragment is added, so that fragment sees
            // the three-vehicle list if it reads the map when created.
            mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);
            // Navigation and progress step 2 are inside the containsKey branch, so restoring a
            // type with no templates leaves the current screen showing.
            mActivity.addAndShowFragment(new ProofAddition1Fragment_Front());
            mActivity.setAccidentDealProgress(2);
        }


    }


}

/*
 * Shows a grid of the host activity's accident types tagged "Multiple" and, when one is chosen by
 * a tap or restored from a saved accident, makes it the activity's current type, fixes the vehicle
 * count at 3, rebuilds that type's proof template list for three vehicles, shows
 * ProofAddition1Fragment and sets progress to 2. All state it changes lives on the host activity:
 * mCurrentAccidentType, mVehicleCount and mProofTemplatesMap. Dynamic templates are expanded into
 * three per-vehicle copies, and non-dynamic ones are kept once with their counters reset.
 * initGridView must run before updateTemplateInfo(int), because the tapped position is looked up
 * in the list it builds.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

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
 * 三车事故类型选择的fragment
 */
public class TripleCarFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * GridView对象
     */
    private GridView mGridView;
    /**
     * 适配器
     */
    private HomeGridAdapter mAdapter;
    /**
     * 图标的文字
     */
    private List<HashMap<String, HomeGridItem>> myHomeButtonList;
    /**
     * Points to the host activity's own list, not a copy, so edits made by the activity show up
     * here.
     */
    private List<Dictionaries> mAccidentTypeList;
    /**
     * Host activity whose fields this fragment reads and writes; it is set by a cast in
     * onCreateView.
     */
    private AccidentSituationActivity1_Diff mActivity;
    /**
     * Root view inflated in onCreateView and returned as the fragment's view.
     */
    private View mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment is attached to any other activity,
        // and it must come first because initGridView and both update methods read mActivity.
        mActivity = (AccidentSituationActivity1_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_triple_car, container, false);
        mGridView = (GridView) mContainer.findViewById(R.id.triple_car_grid_view);
        mGridView.setSelector(new ColorDrawable(0)); // 去掉GridView的点击背景
        // Builds the grid data before the click listener is attached and before the restore call
        // below.
        initGridView();
        mGridView.setOnItemClickListener(this);
        // Restores the saved type only for an existing accident whose recovery has not finished;
        // this path also moves on to the next fragment when the type has templates.
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish)
            updateTemplateInfo(mActivity.mAccidentInfo.accident.accidentType);
        return mContainer;
    }

    /**
     * 初始化GridView
     */
    public void initGridView() {
        // Rebuilt on each call, so grid position i always maps to entry i of this list.
        myHomeButtonList = new ArrayList<>();
        Resources.getSystem();
        mAccidentTypeList = mActivity.mAccidentTypeList;
        HomeGridItem homeGridItem;
        // When the activity has no type list, no adapter is set and the grid stays empty, so
        // onItemClick cannot fire.
        if (mAccidentTypeList != null) {
            for (Dictionaries item : mAccidentTypeList) {
                // Only "Multiple" entries are shown, so a grid position counts among those entries
                // and is not an index into mAccidentTypeList.
                if (item.getTag().equals("Multiple")) {
                    // Every tile gets the same icon; only the caption differs.
                    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_accident_template);
                    homeGridItem = new HomeGridItem(drawable, item.getText());
                    // 将数据添加到map对象
                    HashMap<String, HomeGridItem> map = new HashMap<>();
                    // Key "item" is the one updateTemplateInfo(int) reads back to get the tapped
                    // title.
                    map.put("item", homeGridItem);
                    myHomeButtonList.add(map);
                }
            }
            // 适配器初始化
            mAdapter = new HomeGridAdapter(getActivity(), myHomeButtonList);
            // 为gridView绑定适配器
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to the filtered myHomeButtonList and is resolved back to a
        // Dictionaries entry by its caption text.
        updateTemplateInfo(position);
    }

    public void updateTemplateInfo(int templateIndex) {
        // Set before anything else, so the activity sees three vehicles even when no template list
        // exists for the type.
        mActivity.mVehicleCount = 3;
        // Matches by display text and the "Multiple" tag; if several entries match, the last one
        // wins, and if none match, mCurrentAccidentType keeps its earlier value.
        for (Dictionaries accident : mActivity.mAccidentTypeList) {
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accident.getName() =" + accident.getName());
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accidentType =" + myHomeButtonList.get(templateIndex).get("item").title);
            if (accident.getText().equals(myHomeButtonList.get(templateIndex).get("item").title) && accident.getTag().equals("Multiple"))
                mActivity.mCurrentAccidentType = accident;
        }
        // In this overload the next fragment is shown and progress is set before the templates are
        // rebuilt, and whether or not the map has an entry for the type.
        mActivity.addAndShowFragment(new ProofAddition1Fragment());
        mActivity.setAccidentDealProgress(2);

        // A fresh list that replaces the old one in the map once the loop ends.
        List<ProofTemplate> mUpdateList = new ArrayList<>();
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                // Non-dynamic templates are not split: the existing object is changed in place to
                // count 3 and index -1, and it is added once.
                if (!proofTemplate.getDynamics()) {
                    proofTemplate.vehicleCount = 3;
                    proofTemplate.vehicleIndex = -1;
                    mUpdateList.add(proofTemplate);
                    continue;
                }
                // A dynamic template with count 0 becomes three new templates whose fourth
                // argument is the proof type plus "_" plus litigantTypeEn[0], [1] or [2], with
                // last arguments 3 and 1, 2, 3; for example, type "P" yields
                // "P_"+litigantTypeEn[0] with index 1 through "P_"+litigantTypeEn[2] with index 3.
                if (proofTemplate.vehicleCount == 0) {
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                }
                // A count of 1 is expanded the same way into three copies.
                if (proofTemplate.vehicleCount == 1) {
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                }
                // The list is already in three-vehicle form: a template with a positive index is
                // kept as it is, so running this again on an expanded list gives the same three
                // entries instead of nine.
                if (proofTemplate.vehicleCount == 3) {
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

                // Coming from a two-vehicle list, only the entry with index 1 or below is
                // expanded, and the index-2 twin is dropped; a pair with indexes 1 and 2 thus
                // becomes three entries, not six.
                if (proofTemplate.vehicleCount == 2 && proofTemplate.vehicleIndex <= 1) {
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                }

            }

            // Logs the rebuilt list and its size once, after the loop.
            LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
            LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
            // Replaces the old list under the same key object the loop read from, so later readers
            // of the map see only the three-vehicle form.
            mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);
        }
    }

    /**
     * Restore overload for a saved accident: it matches the stored type by getName rather than the
     * display text, and it does not use the grid list.
     */
    public void updateTemplateInfo(String accidentType) {
        mActivity.mVehicleCount = 3;
        for (Dictionaries accident : mActivity.mAccidentTypeList) {
            // As in the tap path, the last match wins and no match leaves the previous current
            // type.
            if (accident.getName().equals(accidentType) && accident.getTag().equals("Multiple"))
                mActivity.mCurrentAccidentType = accident;
        }
        List<ProofTemplate> mUpdateList = new ArrayList<>();
        // If the map has no entry for the current type, nothing below runs, so neither the
        // fragment switch nor the progress update happens here.
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                // Same rules as the tap overload: non-dynamic templates are reset in place to
                // count 3 and index -1.
                if (!proofTemplate.getDynamics()) {
                    proofTemplate.vehicleCount = 3;
                    proofTemplate.vehicleIndex = -1;
                    mUpdateList.add(proofTemplate);
                    continue;
                }
                // Counts 0 and 1 are both expanded into three copies with indexes 1, 2 and 3.
                if (proofTemplate.vehicleCount == 0) {
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                }
                if (proofTemplate.vehicleCount == 1) {
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                }
                // Already expanded entries with a positive index are kept, so restoring an
                // accident saved with three vehicles keeps its list size.
                if (proofTemplate.vehicleCount == 3) {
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

                // Only the first of a two-vehicle pair is expanded, and any other count or index
                // falls through and is dropped from the new list.
                if (proofTemplate.vehicleCount == 2 && proofTemplate.vehicleIndex <= 1) {
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 1));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 2));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[2],
                            proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 3, 3));
                }

            }
            LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
            LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
            // The map is updated before the next fragment is created, so ProofAddition1Fragment
            // can read the three-vehicle list from the activity.
            mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);
            // Unlike the tap overload, the fragment switch and progress update happen only after a
            // template list was found and rebuilt.
            mActivity.addAndShowFragment(new ProofAddition1Fragment());
            mActivity.setAccidentDealProgress(2);
        }
    }
}

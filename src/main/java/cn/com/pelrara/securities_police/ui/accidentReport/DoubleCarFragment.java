/*
 * Shows the host activity's accident types tagged "Multiple" as a grid. When one is picked, by a
 * tap or from a saved accident, its proof templates are rebuilt for two vehicles. Both
 * updateTemplateInfo overloads set the activity's vehicle count to 2 and store the matching
 * Dictionaries entry as mCurrentAccidentType. They then replace that type's list in
 * mProofTemplatesMap and show ProofAddition1Fragment at progress step 2. The fragment keeps no
 * template state of its own: it reads and writes the activity's type list and template map, so
 * these must be filled before onCreateView runs.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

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

public class DoubleCarFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity, cast in onCreateView; attaching this fragment to any other activity type
     * throws ClassCastException there.
     */
    private AccidentSituationActivity1_Diff mActivity;
    private View mContainer;
    private GridView mGridView;
    private HomeGridAdapter mAdapter;
    /**
     * One single-entry map per "Multiple" accident type, in list order, so a grid position is also
     * an index into this list.
     */
    private List<HashMap<String, HomeGridItem>> myHomeButtonList;
    /**
     * The same list object as the activity's mAccidentTypeList, assigned by reference in
     * initGridView.
     */
    private List<Dictionaries> mAccidentTypeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AccidentSituationActivity1_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_double_car, container, false);
        mGridView = (GridView) mContainer.findViewById(R.id.double_car_grid_view);
        // A transparent selector removes the default highlight drawn behind a pressed grid cell.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // initGridView uses mActivity and mGridView, so it must come after the lines that set
        // them.
        initGridView();
        mGridView.setOnItemClickListener(this);

        // The restore path calls the String overload, so the saved accidentType is matched against
        // Dictionaries names, not the display text shown in the grid.
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {
            //如果不是newAccident，则说明进行了事故恢复,则直接跳转到第二个界面。。
            updateTemplateInfo(mActivity.mAccidentInfo.accident.accidentType);
        }

        return mContainer;
    }

    /**
     * Builds myHomeButtonList afresh on each call, keeping only entries whose tag is "Multiple".
     * For example, a list tagged Single, Multiple, Multiple yields two grid cells at positions 0
     * and 1. When the activity's list is null, no adapter is set and the grid stays empty.
     */
    public void initGridView() {
        myHomeButtonList = new ArrayList<>();

        // 化成list，并显示gridView
        mAccidentTypeList = mActivity.mAccidentTypeList;

        /**
         * 若服务端数据查询后没有对应的类别，此处的 mAccidentTypeList 是否会为空？
         */
        if (mAccidentTypeList!=null){
            for (Dictionaries item: mAccidentTypeList) {
                if (item.getTag().equals("Multiple")){
                    Drawable drawable=ContextCompat.getDrawable(getActivity(),R.mipmap.icon_accident_template);
                    HomeGridItem gridItem1=new HomeGridItem(drawable,item.getText());
                    HashMap<String,HomeGridItem> map= new HashMap<>();
                    // "item" is the key from which updateTemplateInfo(int) reads the cell title
                    // back.
                    map.put("item",gridItem1);
                    myHomeButtonList.add(map);
                }

            }
            mAdapter = new HomeGridAdapter(getActivity(), myHomeButtonList);
            mGridView.setAdapter(mAdapter);

        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes myHomeButtonList, which holds only the "Multiple" entries, so it is not
        // an index into mAccidentTypeList.
        updateTemplateInfo(position);
    }

    /**
     * Finds the tapped cell's title among the "Multiple" dictionary entries, then expands that
     * type's templates for two vehicles. This overload shows ProofAddition1Fragment and sets
     * progress before rebuilding the template list; the String overload does these last.
     */
    public void updateTemplateInfo(int templateIndex){
        mActivity.mVehicleCount = 2;
        // The loop has no break, so when several entries match the last one wins. When none
        // matches, mCurrentAccidentType keeps its earlier value.
        for (Dictionaries accident : mActivity.mAccidentTypeList) {
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accident.getName() =" + accident.getText());
            // myHomeButtonList.get(templateIndex) is evaluated on every pass, so an index beyond
            // the grid list throws IndexOutOfBoundsException here.
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accidentType =" + myHomeButtonList.get(templateIndex).get("item").title);
            if (accident.getText().equals(myHomeButtonList.get(templateIndex).get("item").title) && accident.getTag().equals("Multiple")) {
                LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "mCurrentAccidentType =" + accident.getText());
                mActivity.mCurrentAccidentType = accident;
            }
        }

        mActivity.addAndShowFragment(new ProofAddition1Fragment());
        mActivity.setAccidentDealProgress(2);

        // Built fresh and stored in place of the old list at the end, so a template that falls
        // through every branch below is gone from the map afterwards.
        List<ProofTemplate> mUpdateList = new ArrayList<>();
        // If the map has no entry for the current type, nothing is added and an empty list is
        // stored under that type.
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                // Static templates are the same objects as in the old list and are changed in
                // place, so vehicleCount 2 and vehicleIndex -1 show through any other reference to
                // them.
                if (proofTemplate.getDynamics() == false) {
                    //静态模板，是需要上传的，这部分规则待定。。。
                    proofTemplate.vehicleCount = 2;
                    proofTemplate.vehicleIndex = -1;
                    mUpdateList.add(proofTemplate);

                } else {
                    //当前车辆数为零，展示该方的模板。。
                    if (proofTemplate.vehicleCount == 0) {
                        //另一方动态模板，临时赋值再显示
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(),
                                proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                2, 1));

                        // Each dynamic template is split into two new entries. Their fourth
                        // argument is the proof type plus "_" and litigantTypeEn[0] or [1], and
                        // their trailing ints are 2 with 1 or 2. For example, a dynamic template
                        // with vehicleCount 0 becomes two entries, one per party, next to any
                        // static ones.
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(),
                                proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                2, 2));
                    }
                    // vehicleCount 1 is handled exactly like 0: one template becomes the same two
                    // entries.
                    if (proofTemplate.vehicleCount == 1) {
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(),
                                proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                2, 1));

                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(),
                                proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                2, 2));
                    }
                    if (proofTemplate.vehicleCount == 2) {
                        // An entry with vehicleCount 2 and a vehicleIndex above 0 is kept as the
                        // same object rather than split again. With index 0 or below it is split
                        // into two new entries.
                        if (proofTemplate.vehicleIndex > 0) {
                            //上一个界面点击按钮，或者下一个界面点击“下一步”，已经生成了两个临时模板的话，保留该模板。。
                            mUpdateList.add(proofTemplate);
                        } else {
                            //初次进入该界面，展示两个模板。
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(),
                                    proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                    2, 1));

                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(),
                                    proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                    2, 2));
                        }
                    }
                    if (proofTemplate.vehicleCount == 3) {
                        // With vehicleCount 3, only entries whose vehicleIndex is 1 or less
                        // produce the two entries; those with a larger index add nothing and drop
                        // out of the rebuilt list. Any vehicleCount outside 0 to 3 likewise adds
                        // nothing.
                        if (proofTemplate.vehicleIndex <= 1) {
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(),
                                    proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                    2, 1));

                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(),
                                    proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                    2, 2));
                        }
                    }
                }
            }
        }

        LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
        LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
        // put replaces whatever list was stored under mCurrentAccidentType, so earlier per-party
        // entries for that type are lost unless carried over above.
        mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);

    }

    /**
     * Restore path: matches the saved accidentType against getName rather than getText, then
     * applies the same template expansion as the int overload.
     */
    public void updateTemplateInfo(String  accidentType){
        mActivity.mVehicleCount = 2;
        for (Dictionaries accident : mActivity.mAccidentTypeList) {
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accident.getName() =" + accident.getName());
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accidentType =" + accidentType);
            // No break here either: the last match wins, and with no match the earlier
            // mCurrentAccidentType is used.
            if (accident.getName().equals(accidentType) && accident.getTag().equals("Multiple")) {
                mActivity.mCurrentAccidentType = accident;
            }
        }

        List<ProofTemplate> mUpdateList = new ArrayList<>();
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                // The same rules as the int overload apply. Static templates are changed in place
                // to vehicleCount 2 and vehicleIndex -1, and dynamic ones are split or kept
                // according to their vehicleCount and vehicleIndex.
                if (proofTemplate.getDynamics() == false) {
                    //静态模板，是需要上传的，这部分规则待定。。。
                    proofTemplate.vehicleCount = 2;
                    proofTemplate.vehicleIndex = -1;
                    mUpdateList.add(proofTemplate);

                } else {
                    //当前车辆数为零，展示该方的模板。。
                    if (proofTemplate.vehicleCount == 0) {
                        //另一方动态模板，临时赋值再显示
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(),
                                proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                2, 1));

                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(),
                                proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                2, 2));
                    }
                    if (proofTemplate.vehicleCount == 1) {
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(),
                                proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                2, 1));

                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(),
                                proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                2, 2));
                    }
                    if (proofTemplate.vehicleCount == 2) {
                        // A stored list whose dynamic entries already carry vehicleCount 2 and a
                        // positive vehicleIndex passes through this branch unchanged.
                        if (proofTemplate.vehicleIndex > 0) {
                            //上一个界面点击按钮，或者下一个界面点击“下一步”，已经生成了两个临时模板的话，保留该模板。。
                            mUpdateList.add(proofTemplate);
                        } else {
                            //初次进入该界面，展示两个模板。
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(),
                                    proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                    2, 1));

                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(),
                                    proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                    2, 2));
                        }
                    }
                    if (proofTemplate.vehicleCount == 3) {
                        // As in the int overload, a three-vehicle entry with vehicleIndex above 1
                        // adds nothing to the rebuilt list.
                        if (proofTemplate.vehicleIndex <= 1) {
                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(),
                                    proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                    2, 1));

                            mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(),
                                    proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(),
                                    proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
                                    2, 2));
                        }
                    }
                }
            }
        }


        LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
        LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
        // In this overload the template map is updated before ProofAddition1Fragment is created
        // and shown.
        mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);
        mActivity.addAndShowFragment(new ProofAddition1Fragment());
        // Sets the same progress step 2 as the tap path, so both routes leave the activity at the
        // same stage.
        mActivity.setAccidentDealProgress(2);

    }
}

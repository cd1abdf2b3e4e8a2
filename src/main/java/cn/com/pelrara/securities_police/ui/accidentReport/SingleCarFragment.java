/*
 * Shows the single-vehicle accident types from the host activity as a grid of icons. When the user
 * taps a cell, or an existing accident is reopened with a stored type name, it sets the activity's
 * current accident type and rebuilds that type's proof templates for one vehicle. It then opens
 * the proof-addition fragment at progress step 2. All shared state lives in public fields of
 * AccidentSituationActivity1_Diff: the type list, the template map, the current type and the
 * vehicle count. The two updateTemplateInfo overloads differ only in how they match the type and
 * in when they write the map.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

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
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleCarFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Each entry of the list below is a one-key map under "item". Grid positions index straight
     * into it, so its order must stay the same as the adapter's.
     */
    private View mContainer;
    private GridView mGridView;
    public HomeGridAdapter mAdapter;
    public List<HashMap<String,HomeGridItem>> myHomeButtonList;
    private List<Dictionaries> mAccidentTypeList;
    private AccidentSituationActivity1_Diff mActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast ties this fragment to AccidentSituationActivity1_Diff, since every later step
        // reads or writes that activity's fields.
        mActivity = (AccidentSituationActivity1_Diff)getActivity();

        mContainer = inflater.inflate(R.layout.fragment_single_car, container, false);

        mGridView = (GridView) mContainer.findViewById(R.id.single_car_grid_view);
        // A transparent selector hides the grid's default press highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        initGridView();
        mGridView.setOnItemClickListener(this);

        // For a reopened accident that has not yet been restored, the saved type name is applied
        // at once. This skips the tap and jumps straight to the proof screen.
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {

            updateTemplateInfo(mActivity.mAccidentInfo.accident.accidentType);
        }

        return mContainer;
    }

    public void initGridView() {


        // The list is rebuilt from scratch on each call, so calling again does not duplicate
        // cells.
        myHomeButtonList = new ArrayList<HashMap<String,HomeGridItem>>();

        Resources.getSystem();
        //事故类型list
        mAccidentTypeList = mActivity.mAccidentTypeList;
        // When the activity has no type list yet, no adapter is set and the grid stays empty.
        if(mAccidentTypeList!=null){
            for (Dictionaries item:mAccidentTypeList) {
                // Only types tagged "Single" become cells, in the order they appear in the
                // activity's list.
                if (item.getTag().equals("Single")) {
                    Drawable icon = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_accident_template);
                    HomeGridItem myhomebutton = new HomeGridItem(icon,item.getText());
                    HashMap<String,HomeGridItem> map = new HashMap<String,HomeGridItem>();
                    map.put("item",myhomebutton);
                    myHomeButtonList.add(map);
                }

            }


            mAdapter = new HomeGridAdapter(getActivity(),myHomeButtonList);
            mGridView.setAdapter(mAdapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        updateTemplateInfo(i);
    }

    /**
     * Matches the tapped cell's title against each type's display text. If several "Single" types
     * share that text, the last one wins. If none matches, mCurrentAccidentType keeps whatever it
     * held before.
     */
    public void updateTemplateInfo(int index) {

        mActivity.mVehicleCount = 1;
        for (Dictionaries type : mActivity.mAccidentTypeList) {
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo","accident.getName() ="+type.getName());
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo","accidentType ="+myHomeButtonList.get(index).get("item").title);
            if (type.getText().equals(myHomeButtonList.get(index).get("item").title) && type.getTag().equals("Single")) {
                mActivity.mCurrentAccidentType = type;
            }

        }

        // Here the next fragment is shown before the template map is rewritten. The String
        // overload does it the other way round.
        mActivity.addAndShowFragment(new ProofAddition1Fragment());
        mActivity.setAccidentDealProgress(2);

        List<ProofTemplate> mUpdateList = new ArrayList<>();

        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate tmp:mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                // Fixed templates are reused in place and reset to one vehicle with index -1.
                if(!tmp.getDynamics()){   //不是动态添加模板，即固定添加模板
                    tmp.vehicleCount = 1;
                    tmp.vehicleIndex = -1;
                    mUpdateList.add(tmp);
                }else{  //动态添加的模板

                    // Dynamic templates collapse to one vehicle. Those at count 0 get a fresh copy
                    // built with 1,1, and those already at count 1 are kept as they are. At counts
                    // 2 or 3, only entries with vehicleIndex <= 1 are copied. For example, three
                    // entries at count 3 with indexes 1, 2 and 3 leave one copy. Counts above 3
                    // are dropped.
                    if(tmp.vehicleCount == 0){
                        mUpdateList.add(new ProofTemplate(tmp.getId(),tmp.getAccidentType(),tmp.getProofType(),tmp.getProofType(),tmp.getDecription(),tmp.getRequired(),tmp.getTemplateUrl(),tmp.getDynamics(),1,1));

                    }

                    if(tmp.vehicleCount == 1){
                        mUpdateList.add(tmp);
                    }

                    if(tmp.vehicleCount == 2 && tmp.vehicleIndex <= 1){
                        mUpdateList.add(new ProofTemplate(tmp.getId(),tmp.getAccidentType(),tmp.getProofType(),tmp.getProofType(),tmp.getDecription(),tmp.getRequired(),tmp.getTemplateUrl(),tmp.getDynamics(),1,1));
                    }

                    if(tmp.vehicleCount == 3 && tmp.vehicleIndex <= 1){
                        mUpdateList.add(new ProofTemplate(tmp.getId(),tmp.getAccidentType(),tmp.getProofType(),tmp.getProofType(),tmp.getDecription(),tmp.getRequired(),tmp.getTemplateUrl(),tmp.getDynamics(),1,1));
                    }
                }

            }
        }



        LogUtil.e("onItemClick","mUpdateList ="+mUpdateList.toString());
        LogUtil.e("onItemClick","mUpdateList.size ="+mUpdateList.size());

        // Replaces this type's stored list. If the type had no entry in the map, an empty list is
        // stored under it.
        mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);

    }

    /**
     * Matches by the type's name rather than its display text, so it works without a tapped cell.
     * onCreateView uses it to restore a saved accident.
     */
    public void updateTemplateInfo(String accidentType) {

        mActivity.mVehicleCount = 1;
        for (Dictionaries type : mActivity.mAccidentTypeList) {

            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo","accident.getName() ="+type.getName());
            LogUtil.e("DoubleCarFragment_Front updateTemplateInfo","accidentType ="+accidentType);
            if (type.getName().equals(accidentType) && type.getTag().equals("Single")) {
                mActivity.mCurrentAccidentType = type;
            }

        }

        List<ProofTemplate> mUpdateList = new ArrayList<>();

        if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
            for (ProofTemplate tmp:mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
                if(!tmp.getDynamics()){   //不是动态添加模板，即固定添加模板
                    tmp.vehicleCount = 1;
                    tmp.vehicleIndex = -1;
                    mUpdateList.add(tmp);
                }else{  //动态添加的模板

                    if(tmp.vehicleCount == 0){
                        mUpdateList.add(new ProofTemplate(tmp.getId(),tmp.getAccidentType(),tmp.getProofType(),tmp.getProofType(),tmp.getDecription(),tmp.getRequired(),tmp.getTemplateUrl(),tmp.getDynamics(),1,1));

                    }

                    if(tmp.vehicleCount == 1){
                        mUpdateList.add(tmp);
                    }

                    if(tmp.vehicleCount == 2 && tmp.vehicleIndex <= 1){
                        mUpdateList.add(new ProofTemplate(tmp.getId(),tmp.getAccidentType(),tmp.getProofType(),tmp.getProofType(),tmp.getDecription(),tmp.getRequired(),tmp.getTemplateUrl(),tmp.getDynamics(),1,1));
                    }

                    if(tmp.vehicleCount == 3 && tmp.vehicleIndex <= 1){
                        mUpdateList.add(new ProofTemplate(tmp.getId(),tmp.getAccidentType(),tmp.getProofType(),tmp.getProofType(),tmp.getDecription(),tmp.getRequired(),tmp.getTemplateUrl(),tmp.getDynamics(),1,1));
                    }
                }

            }
        }



        LogUtil.e("onItemClick","mUpdateList ="+mUpdateList.toString());
        LogUtil.e("onItemClick","mUpdateList.size ="+mUpdateList.size());

        // The map is written before switching fragments, so the proof screen finds the one-vehicle
        // list already in place.
        mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);

        mActivity.addAndShowFragment(new ProofAddition1Fragment());
        mActivity.setAccidentDealProgress(2);
    }
}

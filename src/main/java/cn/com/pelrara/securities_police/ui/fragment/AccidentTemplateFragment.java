/*
 * Hosts a three-tab picker for accidents with one, two or three vehicles, keeping one child
 * fragment per tab in a shared container and switching between them by show and hide rather than
 * replacing them. When its view is created it fetches the accident-type dictionary, then chains a
 * second request for all proof templates. The templates are grouped into the host activity's
 * person list and its per-accident-type map, and each group is sorted by its sort field. Grouping
 * matches template types against the accident-type list stored on the activity, so the two
 * requests must run in this order. For an accident that is not new, the saved vehicle count and
 * accident type then select the tab and template, and a recover listener is told.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity's shared fields (type list, template lists and map, accident info) are the
 * real output of this fragment; it keeps only the view references and the selected tab itself.
 */
public class AccidentTemplateFragment extends Fragment implements View.OnClickListener {


    private static final String TAG = "AccidentTemplateFragment";
    private RelativeLayout mSingleCarRlt, mDoubleCarRlt, mTripleCarRlt;
    private TextView mTabText1, mTabText2, mTabText3;
    private View mTabLine1, mTabLine2, mTabLine3;
    private AccidentSituationActivity_Diff mActivity;


    /**
     * These values serve both as tab selectors for setTab and as the vehicle count reported by
     * getVehicleCount and passed to the activity.
     */
    private static final int SINGLE_CAR_INDEX = 1;//一辆车
    private static final int DOUBLE_CAR_INDEX = 2;//两辆车
    private static final int TRIPLE_CAR_INDEX = 3;//三辆车

    private SingleCarFragment mSingleCarFragment;
    private DoubleCarFragment mDoubleCarFragment;
    private TripleCarFragment mTripleCarFragment;
    /**
     * This starts null, because mSingleCarFragment is still null when field initializers run; it
     * becomes non-null only after the first showFragment call.
     */
    private Fragment mCurrentFragment = mSingleCarFragment;

    private List<Dictionaries> mAccidentTypeList;
    private View mContainer;
    /**
     * Holds every proof template from the second request before they are split into person and
     * accident groups.
     */
    public List<ProofTemplate> mProofTemplatesList;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay.
     */
    public AccidentTemplateFragment(){

    }

    /**
     * Fired at the end of a restore with the saved accident's status string as its argument.
     */
    public interface OnRecoverListener{
        void OnRecover(String fragmentName);
    }

    public OnRecoverListener mOnRecoverListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_accident_template,container,false);

        mTabText1 = (TextView)mContainer.findViewById(R.id.accident_template_fragment_text1);
        mTabText2 = (TextView)mContainer.findViewById(R.id.accident_template_fragment_text2);
        mTabText3 = (TextView)mContainer.findViewById(R.id.accident_template_fragment_text3);

        mTabLine1 = mContainer.findViewById(R.id.accident_template_fragment_line1);
        mTabLine2 = mContainer.findViewById(R.id.accident_template_fragment_line2);
        mTabLine3 = mContainer.findViewById(R.id.accident_template_fragment_line3);

        mSingleCarRlt = (RelativeLayout)mContainer.findViewById(R.id.accident_template_fragment_single_rlt);
        mDoubleCarRlt = (RelativeLayout)mContainer.findViewById(R.id.accident_template_fragment_double_rlt);
        mTripleCarRlt = (RelativeLayout)mContainer.findViewById(R.id.accident_template_fragment_triple_rlt);

        mSingleCarRlt.setOnClickListener(this);
        mDoubleCarRlt.setOnClickListener(this);
        mTripleCarRlt.setOnClickListener(this);

        // The cast ties this fragment to that one activity type; any other host throws
        // ClassCastException here.
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        // Tab fragments already held by the fragment manager are reused, otherwise new ones are
        // created, and the two-car tab is shown first.
        FragmentManager fm = getFragmentManager();
        // Looking up by class name works because showFragment adds each child under that exact
        // tag, so children kept by the fragment manager after re-creation are reused instead of
        // duplicated.
        mSingleCarFragment = (SingleCarFragment) fm.findFragmentByTag(SingleCarFragment.class.getName());
        if (mSingleCarFragment == null) {
            mSingleCarFragment = new SingleCarFragment();
        }
        mDoubleCarFragment = (DoubleCarFragment) fm.findFragmentByTag(DoubleCarFragment.class.getName());
        if (mDoubleCarFragment == null) {
            mDoubleCarFragment = new DoubleCarFragment();
        }
        mTripleCarFragment = (TripleCarFragment) fm.findFragmentByTag(TripleCarFragment.class.getName());
        if (mTripleCarFragment == null) {
            mTripleCarFragment = new TripleCarFragment();
        }

        showFragment(mDoubleCarFragment);
        setTab(DOUBLE_CAR_INDEX);
        // The loading indicator stays up across both chained requests and is hidden only when the
        // template handler finishes or a failure path runs.
        mActivity.showLoading("正在获取模板信息。。。");
        TrafficAccidentDealHttpClient.getByKind(mActivity.getUser_2().getmAccessToken(), "AccidentType "
                , new AccidentTemplateResponseHandler(mActivity));

        return mContainer;
    }


    /**
     * Each tab row both switches the visible child and restyles the tab headers; the two calls
     * must stay paired so the highlighted tab matches the shown fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.accident_template_fragment_single_rlt:{
                showFragment(mSingleCarFragment);
                setTab(SINGLE_CAR_INDEX);
                break;
            }case R.id.accident_template_fragment_double_rlt:{
                showFragment(mDoubleCarFragment);
                setTab(DOUBLE_CAR_INDEX);
                break;
            }case R.id.accident_template_fragment_triple_rlt:{
                showFragment(mTripleCarFragment);
                setTab(TRIPLE_CAR_INDEX);
                break;
            }
        }
    }

    /**
     * 显示将要添加的碎片，隐藏其余碎片
     * @param addFragment
     */
    private void showFragment(Fragment addFragment){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        mCurrentFragment = addFragment;

        if (!addFragment.isAdded()) {       // 先判断是否被add过
            ft.add(R.id.accident_template_fragment_frag_container, addFragment, addFragment.getClass().getName());
        }
        ft.show(addFragment);
        if(addFragment == mSingleCarFragment){
            if(mDoubleCarFragment != null){
                ft.hide(mDoubleCarFragment);
            }
            if(mTripleCarFragment != null){
                ft.hide(mTripleCarFragment);
            }
        }else if(addFragment == mDoubleCarFragment){
            if(mSingleCarFragment != null){
                ft.hide(mSingleCarFragment);
            }
            if(mTripleCarFragment != null){
                ft.hide(mTripleCarFragment);
            }
        }else {
            if(mSingleCarFragment != null){
                ft.hide(mSingleCarFragment);
            }
            if(mDoubleCarFragment != null){
                ft.hide(mDoubleCarFragment);
            }
        }
        ft.commit();
    }
    /**
     * The chosen tab gets the highlight colour and a visible underline; the other two get the
     * plain colour and INVISIBLE lines, which keeps their layout space so the header does not
     * shift.
     */
    private void setTab(int tabIndex){
        switch (tabIndex){
            case SINGLE_CAR_INDEX:{
                mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));

                mTabLine1.setVisibility(View.VISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                break;
            }case DOUBLE_CAR_INDEX:{
                mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));

                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.VISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                break;
            }case TRIPLE_CAR_INDEX:{
                mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));

                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 获取当前碎片正显示的车辆数目
     * @return
     */
    public int getVehicleCount(){
        if(mCurrentFragment == mSingleCarFragment){
            return SINGLE_CAR_INDEX;
        }else if(mCurrentFragment == mDoubleCarFragment){
            return DOUBLE_CAR_INDEX;
        }else if(mCurrentFragment == mTripleCarFragment){
            return TRIPLE_CAR_INDEX;
        }
        return 0;
    }


    /**
     * First of the two chained requests; it loads the accident-type dictionary that the template
     * grouping depends on.
     */
    private class AccidentTemplateResponseHandler extends CustomAsyncHttpHandler {
        private Context context;
        public AccidentTemplateResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
            Gson iGson = new Gson();
            Type listType =new TypeToken<HttpReply<ArrayList<Dictionaries>>>() {}.getType();
            // The raw bytes are decoded with the platform default charset and parsed by Gson into
            // a reply whose isResult returns the dictionary list.
            HttpReply<ArrayList<Dictionaries>> mReplay =  new Gson().fromJson(new String(responseBody), listType);

            mAccidentTypeList = mReplay.isResult();
            Log.e(TAG,"onSuccess mAccidentTypeList="+mAccidentTypeList.toString());
            // The list is stored on the activity first, because initGridView and the later
            // grouping read it from there.
            mActivity.setmAccidentTypeList(mAccidentTypeList);
            mDoubleCarFragment.initGridView();
            // Only on success is the template request started, so a failed type fetch never
            // reaches grouping.
            TrafficAccidentDealHttpClient.getAllProofTemplate(mActivity.getUser_2().getmAccessToken(),
                    new AllProgTemplateResponseHandler(mActivity));
        }

        @Override
        public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error){
            mActivity.hideLoading();
            super.onFailure(statusCode, headers, responseBody, error);
            ToastUtil.showText(context, "获取事故模板失败，" + error.getMessage(), Toast.LENGTH_SHORT);
            if (responseBody != null) {
                Log.e(TAG, "onFailure =" + new String(responseBody));
            }
            mActivity.finish();
        }
    }

    /**
     * Second request; its success path fills and orders the activity's template collections and
     * then restores a saved accident.
     */
    private  class AllProgTemplateResponseHandler extends CustomJsonHttpHanlder {
        private Context context;

        public AllProgTemplateResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.e(TAG, "onSuccess =" + response.toString());
            Gson gson = new Gson();
            try {
                // Only the "result" array is read; a missing key or non-array value raises
                // JSONException and takes the back path below.
                JSONArray mList = response.getJSONArray("result");
                mProofTemplatesList = new ArrayList<ProofTemplate>();
                mProofTemplatesList = gson.fromJson(mList.toString(), new TypeToken<ArrayList<ProofTemplate>>() {
                }.getType());
                Log.e(TAG, "AllProgTemplateResponseHandler mProofTemplatesList size="
                        + mProofTemplatesList.size());
                // Order matters: grouping must fill the map before sorting, and restore runs last,
                // once the activity's lists and map are complete.
                parseTemplatesByAccidentType();
                sortTemplatesByAccidentType();
                initTemplatesFromRecover();
                mActivity.hideLoading();
            } catch (JSONException e1) {
                e1.printStackTrace();
                mActivity.hideLoading();
                ToastUtil.showText(context, "获取证据模板失败，" + e1.getMessage(), Toast.LENGTH_SHORT);
                // On a parse error the screen is left through the activity's back handling rather
                // than finish(), unlike the type-request failure.
                mActivity.performBackClick();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
            mActivity.performBackClick();
            Log.e(TAG, "onFailure =" + throwable.getMessage());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
            mActivity.performBackClick();
            Log.e(TAG, "onFailure =" + throwable.getMessage());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
            mActivity.performBackClick();
            Log.e(TAG, "onFailure =" + throwable.getMessage());
        }
    }

    /**
     * 重构事故信息，重新显示模板
     */
    private void initTemplatesFromRecover(){
        if(!mActivity.isNewAccident){
            if(mActivity.mAccidentInfo.accident.vehicleCount == 1){
                showFragment(mSingleCarFragment);
                setTab(SINGLE_CAR_INDEX);
                mActivity.setmVehcileCount(SINGLE_CAR_INDEX);
                // The one-vehicle case has no type to pick, so it sets the vehicle count on the
                // activity and moves straight on to the proof step instead of updating a template
                // view.
                mActivity.update2ProofAdditionFragment(-1);
                mActivity.setAccidentDealProgress(2);

            }if(mActivity.mAccidentInfo.accident.vehicleCount == 2){
                showFragment(mDoubleCarFragment);
                setTab(DOUBLE_CAR_INDEX);
                int accidentTypeIndex = 0;
                for(int i=0;i<mActivity.getmAccidentTypeList().size();i++){
                    if(mActivity.getmAccidentTypeList().get(i).getName().equals(mActivity.mAccidentInfo.accident.accidentType)){
                        accidentTypeIndex = i;
                    }
                }
                mDoubleCarFragment.updateTemplateInfo(accidentTypeIndex);
            }if(mActivity.mAccidentInfo.accident.vehicleCount == 3){
                showFragment(mTripleCarFragment);
                setTab(TRIPLE_CAR_INDEX);
                int accidentTypeIndex = 0;
                for(int i=0;i<mActivity.getmAccidentTypeList().size();i++){
                    if(mActivity.getmAccidentTypeList().get(i).getName().equals(mActivity.mAccidentInfo.accident.accidentType)){
                        accidentTypeIndex = i;
                    }
                }
                mTripleCarFragment.updateTemplateInfo(accidentTypeIndex);
            }
            // The listener is told for every existing accident, even when the vehicle count
            // matched none of the three cases.
            if(mOnRecoverListener != null){
                mOnRecoverListener.OnRecover(mActivity.mAccidentInfo.accident.status);
            }
        }

    }

    /**
     * 将拉取到的证据模板按照所属事故类别进行整理
     */
    private void parseTemplatesByAccidentType(){
        for (ProofTemplate template: mProofTemplatesList){
            if(template.getAccidentType().equals("Personal")){//该模板是人员证据模板
                if(mActivity.mPersonTemplatesList == null){
                    mActivity.mPersonTemplatesList = new ArrayList<ProofTemplate>();
                }
                mActivity.mPersonTemplatesList.add(template);
            }else{//该模板是事故证据模板
                for (Dictionaries dic:mActivity.getmAccidentTypeList()){
                    if(dic.getName().equals(template.getAccidentType())){
                        if(mActivity.mProofTemplatesMap == null){
                            mActivity.mProofTemplatesMap = new HashMap<Dictionaries , List<ProofTemplate>>();
                        }
                        if(!mActivity.mProofTemplatesMap.containsKey(dic)){
                            mActivity.mProofTemplatesMap.put(dic,new ArrayList<ProofTemplate>());
                        }
                        mActivity.mProofTemplatesMap.get(dic).add(template);
                    }
                }
            }
        }
    }


    /**
     * 根据Sort字段将拉取到的证据模板按照所属事故类别进行排序
     */
    private void sortTemplatesByAccidentType(){

        for(Map.Entry<Dictionaries, List<ProofTemplate>> entry : mActivity.mProofTemplatesMap.entrySet()){
            List<ProofTemplate> srcTemplatesList = entry.getValue();
            Collections.sort(srcTemplatesList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return new Integer(((ProofTemplate) o1).getSort()).compareTo(
                            new Integer(((ProofTemplate)o2).getSort()));
                }
            });
        }
    }

    /**
     * Register before the template request completes, since the restore path reads this field only
     * once.
     */
    public void setOnRecoverListener(OnRecoverListener listener){
        mOnRecoverListener = listener;
    }
}

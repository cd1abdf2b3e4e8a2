/*
 * Lets the user pick a one-, two- or three-vehicle accident scenario through three tabs, each
 * backed by its own child fragment in one shared container. onCreateView starts two requests in a
 * chain: the accident-type dictionary first, then, only after that succeeds, all proof templates.
 * The templates are grouped by accident type into the activity's mProofTemplatesMap and sorted
 * there. Loading is then hidden and onRecoveryHandle reopens the saved vehicle-count tab for a
 * resumed accident. A failure in either request shows a toast and finishes the activity. The
 * fragment and its children share state through mActivity fields such as mAccidentTypeList,
 * mProofTemplatesMap, isNewAccident and mAccidentInfo.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;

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

public class AccidentTemplate1Fragment_Front extends AccidentBaseFragment_Front implements View.OnClickListener {
    private View mContainer;
    private RelativeLayout mSingleCarRlt, mDoubleCarRlt, mTripleCarRlt;
    private TextView mTabText1, mTabText2, mTabText3;
    private View mTabLine1, mTabLine2, mTabLine3;
    /**
     * Tab indexes understood only by setTab; onRecoveryHandle maps vehicleCount 1 to 3 onto the
     * matching layouts instead.
     */
    private static final int SINGLE_CAR_INDEX = 1;
    private static final int DOUBLE_CAR_INDEX = 2;
    private static final int TRIPLE_CAR_INDEX = 3;
    private SingleCarFragment_Front mSingleCarFragment;
    private DoubleCarFragment_Front mDoubleCarFragment;
    private TripleCarFragment_Front mTripleCarFragment;
    /**
     * Filled by AccidentTemplateResponseHandler, which also puts the same list on the activity,
     * where the grouping code reads it.
     */
    public List<Dictionaries> mAccidentTypeList;
    /**
     * Replaced by the Gson result in AllProgTemplateResponseHandler before it is grouped into the
     * activity's map.
     */
    public List<ProofTemplate> mProofTemplatesList;
    /**
     * Field initializers run before onCreateView creates the children, so this starts as null;
     * showFragment assigns it on every switch.
     */
    private Fragment mCurrentFragment = mSingleCarFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        mContainer = inflater.inflate(R.layout.fragment_accident_template, container, false);
        mTabText1 = (TextView) mContainer.findViewById(R.id.accident_template_fragment_text1);
        mTabText2 = (TextView) mContainer.findViewById(R.id.accident_template_fragment_text2);
        mTabText3 = (TextView) mContainer.findViewById(R.id.accident_template_fragment_text3);
        mTabLine1 = mContainer.findViewById(R.id.accident_template_fragment_line1);
        mTabLine2 = mContainer.findViewById(R.id.accident_template_fragment_line2);
        mTabLine3 = mContainer.findViewById(R.id.accident_template_fragment_line3);
        mSingleCarRlt = (RelativeLayout) mContainer.findViewById(R.id.accident_template_fragment_single_rlt);
        mDoubleCarRlt = (RelativeLayout) mContainer.findViewById(R.id.accident_template_fragment_double_rlt);
        mTripleCarRlt = (RelativeLayout) mContainer.findViewById(R.id.accident_template_fragment_triple_rlt);

        mSingleCarRlt.setOnClickListener(this);
        mDoubleCarRlt.setOnClickListener(this);
        mTripleCarRlt.setOnClickListener(this);

        // The children are created again on every view creation; showFragment adds each one to the
        // container only when it is first shown.
        mSingleCarFragment = new SingleCarFragment_Front();
        mDoubleCarFragment = new DoubleCarFragment_Front();
        mTripleCarFragment = new TripleCarFragment_Front();
        // For a resumed accident nothing is shown here; the tab comes from onRecoveryHandle once
        // both requests have finished.
        if (mActivity.isNewAccident) {
            //新事故默认显示双车
            showFragment(mDoubleCarFragment);
            setTab(DOUBLE_CAR_INDEX);

        }

        // The loading indicator stays up through both chained requests; only the second handler's
        // success path or a failure path hides it.
        mActivity.showLoading();
        TrafficAccidentDealHttpClient.getByKind(mActivity.mUser.getmAccessToken(), "AccidentType ", new AccidentTemplateResponseHandler(mActivity));
        return mContainer;
    }

    private class AccidentTemplateResponseHandler extends CustomAsyncHttpHandler {

        private Context context;

        public AccidentTemplateResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "AccidentTemplateResponseHandler onSuccess =" + new String(bytes));
            Gson gson = new Gson();
            ArrayList<Dictionaries> mAccidentTypeList = null;
            Type listType = new TypeToken<HttpReply<ArrayList<Dictionaries>>>() {
            }.getType();

            // The reply is wrapped in HttpReply; isResult returns the wrapped list of Dictionaries
            // entries.
            HttpReply<ArrayList<Dictionaries>> mReplay = new Gson().fromJson(new String(bytes), listType);
            mAccidentTypeList = mReplay.isResult();
            LogUtil.e(TAG, "onSuccess mAccidentTypeList=" + mAccidentTypeList.toString());
            AccidentTemplate1Fragment_Front.this.mAccidentTypeList = mAccidentTypeList;
            // parseTemplatesByAccidentType matches against the activity's copy, so it must be set
            // before the template request below is sent.
            mActivity.mAccidentTypeList = mAccidentTypeList;
            // For a new accident the double-car child is the one already showing, so its grid is
            // built as soon as the types arrive.
            if(mActivity.isNewAccident){
                mDoubleCarFragment.initGridView();
            }

            // Chained here so the templates are grouped only after the accident types are known;
            // the loading indicator is left visible.
            TrafficAccidentDealHttpClient.getAllProofTemplate(mActivity.mUser.getmAccessToken(), new AllProgTemplateResponseHandler(mActivity));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Without the accident types the screen cannot proceed, so the activity is closed
            // after the toast.
            mActivity.hideLoading();
            super.onFailure(statusCode, headers, bytes, throwable);
            ToastUtil.showText(context, "获取事故模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
            if (bytes != null) {
                LogUtil.e(TAG, "onFailure =" + new String(bytes));
            }
            mActivity.finish();
        }
    }

    private class AllProgTemplateResponseHandler extends CustomJsonHttpHanlder {

        private Context context;

        public AllProgTemplateResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            LogUtil.e(TAG, "AllProgTemplateResponseHandler onSuccess =" + response.toString());
            Gson gson = new Gson();

            try {
                JSONArray mList;
                // A reply without a "result" array throws JSONException, and the catch below
                // treats that like a failed request.
                mList = response.getJSONArray("result");
                mProofTemplatesList = new ArrayList<>();
                mProofTemplatesList = gson.fromJson(mList.toString(), new TypeToken<ArrayList<ProofTemplate>>() {
                }.getType());
                LogUtil.e(TAG, "AllProgTemplateResponseHandler mProofTemplatesList size=" + mProofTemplatesList.size());
                // Grouping must come first because the sort walks the map that this step fills.
                parseTemplatesByAccidentType();
                sortTemplatesByAccidentType();

                mActivity.hideLoading();
                // Called after loading is hidden, so the tab switch it may trigger happens on a
                // usable screen.
                onRecoveryHandle();
            } catch (JSONException e) {
                e.printStackTrace();
                mActivity.hideLoading();
                ToastUtil.showText(context, "获取证据模板失败，" + e.getMessage(), Toast.LENGTH_SHORT);
                mActivity.finish();
            }

        }

        /**
         * The three overloads cover error bodies that arrive as a JSON object, a JSON array or a
         * plain string; each one hides loading, shows a toast and finishes the activity.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
            mActivity.finish();
            LogUtil.e(TAG, "AllProgTemplateResponseHandler onFailure =" + throwable.getMessage());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
            mActivity.finish();
            LogUtil.e(TAG, "AllProgTemplateResponseHandler onFailure =" + throwable.getMessage());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取证据模板失败，" + throwable.getMessage(), Toast.LENGTH_SHORT);
            mActivity.finish();
            LogUtil.e(TAG, "AllProgTemplateResponseHandler onFailure =" + throwable.getMessage());
        }
    }

    /**
     * For each template, every accident type whose name equals the template's accidentType string
     * gets the template added to its list in the activity's map. The key is the Dictionaries
     * object from mAccidentTypeList, and the map and each list are created on first match.
     * Example: types A and B with a template typed "B" leave the map as {B: [template]}. A
     * template whose type matches no name is left out.
     */
    private void parseTemplatesByAccidentType() {
        for (ProofTemplate template : mProofTemplatesList) {
            for (Dictionaries accidentType : mActivity.mAccidentTypeList) {
                if (accidentType.getName().equals(template.getAccidentType())) {
                    if (mActivity.mProofTemplatesMap == null) {
                        mActivity.mProofTemplatesMap = new HashMap<>();
                    }
                    if (!mActivity.mProofTemplatesMap.containsKey(accidentType)) {
                        mActivity.mProofTemplatesMap.put(accidentType, new ArrayList<ProofTemplate>());
                    }
                    mActivity.mProofTemplatesMap.get(accidentType).add(template);
                }
            }
        }
    }

    //对证据模板列表进行排序
    private void sortTemplatesByAccidentType() {
        for (Map.Entry<Dictionaries, List<ProofTemplate>> entry : mActivity.mProofTemplatesMap
                .entrySet()) {
            List<ProofTemplate> srcTemplatesList = entry.getValue();
            // Ascending by getSort; for example, sort values 3, 1, 2 end up as 1, 2, 3.
            Collections.sort(srcTemplatesList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    //按升序进行排列
                    return new Integer(((ProofTemplate) o1).getSort()).compareTo(new Integer(((ProofTemplate) o2).getSort()));
                }
            });
        }
    }

    /**
     * 在{@link AllProgTemplateResponseHandler}中调用，对于新事故不需要恢复
     */
    @Override
    public void onRecoveryHandle() {
        // Only a resumed accident that has not finished recovery is restored. performClick goes
        // through onClick, so the child fragment and the tab highlight switch exactly as on a user
        // tap. A vehicleCount other than 1, 2 or 3 shows no tab.
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {
            LogUtil.e(TAG, "onRecoveryHandle");
            switch (mActivity.mAccidentInfo.accident.vehicleCount) {
                case 1:

                    mSingleCarRlt.performClick();
                    break;
                case 2:

                    mDoubleCarRlt.performClick();
                    break;
                case 3:

                    mTripleCarRlt.performClick();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three layouts maps to one child fragment and its tab index; showFragment and
        // setTab are always called as a pair.
        switch (v.getId()) {
            case R.id.accident_template_fragment_single_rlt://单车
                showFragment(mSingleCarFragment);
                setTab(SINGLE_CAR_INDEX);
                break;
            case R.id.accident_template_fragment_double_rlt://双车
                showFragment(mDoubleCarFragment);
                setTab(DOUBLE_CAR_INDEX);
                break;
            case R.id.accident_template_fragment_triple_rlt://三车
                showFragment(mTripleCarFragment);
                setTab(TRIPLE_CAR_INDEX);
                break;
        }
    }

    /**
     * Adds the fragment to the container the first time, shows it and hides the other two, all in
     * one transaction. Example: for the double-car child it adds the child if needed, shows it and
     * hides the single and triple children. The final else branch handles the triple-car child.
     * commit schedules the transaction instead of running it at once.
     */
    private void showFragment(Fragment addFragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mCurrentFragment = addFragment;
        if (!addFragment.isAdded()) {
            ft.add(R.id.accident_template_fragment_frag_container, addFragment);
        }
        ft.show(addFragment);
        if (addFragment == mSingleCarFragment) {

            if (mDoubleCarFragment != null) {
                ft.hide(mDoubleCarFragment);
            }
            if (mTripleCarFragment != null) {
                ft.hide(mTripleCarFragment);
            }
        } else if (addFragment == mDoubleCarFragment) {

            if (mSingleCarFragment != null) {
                ft.hide(mSingleCarFragment);
            }
            if (mTripleCarFragment != null) {
                ft.hide(mTripleCarFragment);
            }
        } else {

            if (mSingleCarFragment != null) {
                ft.hide(mSingleCarFragment);
            }
            if (mDoubleCarFragment != null) {
                ft.hide(mDoubleCarFragment);
            }
        }
        ft.commit();
    }

    /**
     * The selected tab gets the highlighted text color and a visible underline; the other two get
     * the normal color and an invisible (still space-taking) line.
     */
    private void setTab(int tabIndex) {
        switch (tabIndex) {
            case SINGLE_CAR_INDEX:
                mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabLine1.setVisibility(View.VISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                break;
            case DOUBLE_CAR_INDEX:
                mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.VISIBLE);
                mTabLine3.setVisibility(View.INVISIBLE);
                break;
            case TRIPLE_CAR_INDEX:
                mTabText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mTabText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mTabLine1.setVisibility(View.INVISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mTabLine3.setVisibility(View.VISIBLE);
                break;
        }
    }



    //ActionBar操作
    @Override
    public void onActionBarNextClick() {

    }

    @Override
    public void onActionBarBackClick() {
        // Backing out of the first step closes the whole accident flow.
        mActivity.finish();
    }

    @Override
    public void onActionBarUiInit() {
        // Marks this screen as step 1 of the accident-handling progress and hides the title's
        // operation text.
        mActivity.setAccidentDealProgress(1);
        mActivity.getmAccidentSituationTitle().setTitleText("事故情形");
        mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);

    }

}

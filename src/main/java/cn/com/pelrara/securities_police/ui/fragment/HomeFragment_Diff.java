/*
 * Builds the home screen inside MainActivity. It has a header with the user's name, avatar,
 * preferred vehicle plate and that vehicle's score figures, a fixed six-cell shortcut grid, and a
 * list of extra entries loaded from the server. onCreateView reads the User from the host
 * activity, binds views, then runs initUserData, initGridView and getHomeAddons in that order. The
 * addon callback refills myExpandList and notifies mExpendAdapter, both created in initGridView.
 * Grid cells, addon rows and the confirm area each start another activity, mostly passing the User
 * as a Parcelable under INTENT_BUNDLE_KEY_USER.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.entity.HomeAddons;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserVehicle;
import cn.com.pelrara.securities_police.model.entity.VehicleScore;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.GlideUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentQueryActivity;
import cn.com.pelrara.securities_police.ui.activities.AccidentUploadActivity;
import cn.com.pelrara.securities_police.ui.activities.AddOnActivity;
import cn.com.pelrara.securities_police.ui.activities.CaseReportActivity;
import cn.com.pelrara.securities_police.ui.activities.IdentiferAddActivity;
import cn.com.pelrara.securities_police.ui.activities.IllegalPayActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.activities.QuickSettlementActivity;
import cn.com.pelrara.securities_police.ui.activities.TrafficNoticeActivity;
import cn.com.pelrara.securities_police.ui.adapter.HomeExpendAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridItem;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_Diff extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys shared with the started activities, which read the extras back under these same
     * strings.
     */
    public final static String INTENT_BUNDLE_KEY_IS_FRONT = "front";
    public final static String INTENT_BUNDLE_KEY_USER = "user";
    public final static String INTENT_KEY_VEHICLE_SCORE = "vehicle_score";
    public final static String INTENT_KEY_IDENTIFER_EDIT = "identifer_edit";




    private GridView mgridView;
    private myOnItemClickListener_diff mItemListener;
    private HomeGridAdapter mAdapter;
    private ListView mExpandList;
    private HomeExpendAdapter mExpendAdapter;
    private TextView mNameText;
    private  TextView mPlateNOText;
    private RoundedImageView mAvatarImage;
    private RelativeLayout mConfirmRlt;
    private TextView mCaseCountText;
    private TextView mDaysText;
    private  TextView mScoreText;
    /**
     * Last score parsed from the server, replaced on each successful score request.
     */
    private  VehicleScore score;
    /**
     * Vehicle shown in the header: the first vehicle flagged preferenced, or a newly constructed
     * UserVehicle when none is.
     */
    private UserVehicle DefaultVehicle;
    /**
     * Backing list handed to mExpendAdapter. It is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private ArrayList<HomeAddons> myExpandList;
    /**
     * Grid cells, each a one-entry map under the key item. List order decides which position the
     * grid item listener receives.
     */
    private List<HashMap<String,HomeGridItem>> myHomeButtonList;

    private User mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host activity is MainActivity and takes the user from its public field; any
        // other host fails this cast.
        mUser = ((MainActivity) getActivity()).mUser;
        View rootContainer = inflater.inflate(R.layout.fragment_home, container, false);
        mgridView = (GridView) rootContainer.findViewById(R.id.home_grid_view);
        // A transparent selector removes the default pressed highlight from grid cells.
        mgridView.setSelector(new ColorDrawable(0));
        mNameText = (TextView) rootContainer.findViewById(R.id.home_fragment_user_name_text);
        mPlateNOText = (TextView) rootContainer.findViewById(R.id.home_fragment_user_plate_no_text);
        mAvatarImage=  (RoundedImageView) rootContainer.findViewById(R.id.home_fragment_user_photo_img);
        mCaseCountText=  (TextView) rootContainer.findViewById(R.id.home_fragment_casenum);
        mScoreText=  (TextView) rootContainer.findViewById(R.id.home_fragment_score);
        mDaysText=  (TextView) rootContainer.findViewById(R.id.home_fragment_days);
        mExpandList= (ListView)rootContainer.findViewById(R.id.home_extend_list);
        mConfirmRlt =(RelativeLayout)rootContainer.findViewById(R.id.home_front_end_confirm_rlt);
        // Order matters: initGridView creates myExpandList and mExpendAdapter, which the
        // asynchronous getHomeAddons callback writes to and notifies.
        initUserData();
        initGridView();
        getHomeAddons();

        mConfirmRlt.setOnClickListener(v -> {
            // The front-end case report opens only when the authority record exists with both an
            // accepter and its password. Otherwise a toast names the missing part, and both
            // failure cases open IdentiferAddActivity with INTENT_KEY_IDENTIFER_EDIT set to true.
            if (mUser.getAppUserAuthority() != null && mUser.getAppUserAuthority().getAccepter() != null && mUser.getAppUserAuthority().getAccepterPassword() != null) {
                Intent intent = new Intent(getActivity(), CaseReportActivity.class);
                Bundle b = new Bundle();
                b.putParcelable(INTENT_BUNDLE_KEY_USER, mUser);
                // Only this launch sets the front flag; the grid's report entry opens
                // CaseReportActivity without it.
                b.putBoolean(INTENT_BUNDLE_KEY_IS_FRONT,true);
                intent.putExtras(b);
                startActivity(intent);
            } else {
                if (mUser.getAppUserAuthority() == null || mUser.getAppUserAuthority().getAccepter() == null) {
                    ToastUtil.showText("请设置定责用户");
                } else if (mUser.getAppUserAuthority().getAccepterPassword() == null) {
                    ToastUtil.showText("定责账户密码过期，请重新绑定");
                }
                Bundle b = new Bundle();
                b.putParcelable(INTENT_BUNDLE_KEY_USER, mUser);
                Intent i = new Intent(getActivity(), IdentiferAddActivity.class);
                i.putExtras(b);
                i.putExtra(INTENT_KEY_IDENTIFER_EDIT, true);
                startActivity(i);
            }});
        return rootContainer;
    }

    private final String TAG = "HomeFragment_Diff";


    /**
     * Replaces the user and reloads only the header and score; the grid and the addon list stay as
     * they are.
     */
    public void  RefreshData(User user){
        mUser=user;
        LogUtil.e(TAG,"RefreshData mUser="+mUser.toString());
        initUserData();

    }




    /**
     * Fills the header from mUser, then requests score data for the chosen vehicle. The score
     * fields change only when that response arrives.
     */
    private void initUserData(){
        mNameText.setText(mUser.getUser().name);
        new GlideUtil().LoadAvatar(getActivity(),mUser.getUser().photo,mAvatarImage);
        // Starts from an empty vehicle so the header and the request still have an object when no
        // vehicle is preferenced; its default plate fields are used then.
        DefaultVehicle =new UserVehicle();
        List<UserVehicle> mVehicleList=new ArrayList<UserVehicle>();
        mVehicleList = mUser.getVehicles();
        // Stops at the first preferenced vehicle, so if several are flagged, only the earliest in
        // the list is shown.
        for (UserVehicle userVehicle1:mVehicleList){
            if (userVehicle1.preferenced){
                DefaultVehicle=userVehicle1;
                break;
            }
        }
        mPlateNOText.setText(DefaultVehicle.plateNo);

        // The access token, plate number and plate type identify the vehicle whose score is
        // fetched.
        TrafficAccidentDealHttpClient.getUserScoreInfo(getContext(), mUser.getmAccessToken(),
                DefaultVehicle.plateNo,DefaultVehicle.plateType, new CustomJsonHttpHanlder(getActivity()){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,final JSONObject response){
                        super.onSuccess(statusCode, headers, response);
                        LogUtil.e(TAG, "getUserScoreInfo onSuccess response=" + response.toString());
                        Gson gson =new Gson();

                        // Gson maps the JSON object onto VehicleScore. Appending an empty string
                        // turns each field into text whatever its type, and for an int it also
                        // avoids the setText overload that takes a resource id.
                        score = gson.fromJson(response.toString(),VehicleScore.class);
                        mScoreText.setText(score.point+"");
                        mDaysText.setText(score.checkDate+"");
                        mCaseCountText.setText(score.surveillances+"");
                    }

                    // Array and plain-string successes only reach the base handler; the header is
                    // not updated for them.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                    }
                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        super.onSuccess(i, headers, s);
                    }

                    // Every failure overload logs and shows the same short toast, so the user sees
                    // one message whatever form the error body took.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,   String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        LogUtil.e(TAG, "getUserScoreInfo onFailure response=" + responseString);
                        ToastUtil.showText( getActivity(),"查询用户积分失败",Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(i, headers, throwable, errorResponse);
                        LogUtil.e(TAG, "getUserScoreInfo onFailure response=" + throwable.getMessage());
                        ToastUtil.showText( getActivity(),"查询用户积分失败",Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(i, headers, throwable, errorResponse);
                        LogUtil.e(TAG, "getUserScoreInfo onFailure response=" + throwable.getMessage());
                        ToastUtil.showText( getActivity(),"查询用户积分失败",Toast.LENGTH_SHORT);
                    }
                });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Fetches extra home entries with the user's access token. It replaces the contents of
     * myExpandList with them when the response reports hasError as false.
     */
    public void   getHomeAddons(){
        TrafficAccidentDealHttpClient.getXtras(mUser.getmAccessToken(), new CustomAsyncHttpHandler(getActivity()) {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtil.e(TAG, "getHomeAddons onSuccess rawJsonResponse =" + new String(bytes));
                try {
                    // The raw body is parsed here. A JSONException from bad text or a missing
                    // hasError or result key is swallowed, and the list keeps what it held at that
                    // moment; that is empty if the array parse failed after the clear.
                    JSONObject jsonResult = new JSONObject(new String(bytes));
                    boolean haserror = jsonResult.getBoolean("hasError");
                    if (haserror == false) {
                        JSONArray resultArray = jsonResult.getJSONArray("result");
                        // Clearing before adding keeps repeated calls from duplicating entries.
                        myExpandList.clear();
                        ArrayList<HomeAddons> addonsArrayList = HomeAddons.getHomeAddonList(resultArray);
                        for (HomeAddons addon : addonsArrayList) {
                            myExpandList.add(addon);
                        }
                        }
                } catch (JSONException e) {

                }
                // Runs on every success, even when hasError was true or parsing failed, so the
                // list view redraws from whatever the list now holds.
                mExpendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure only logs and calls the base handler; the list keeps its earlier
                // contents.
                LogUtil.e(TAG, "getHomeAddons onFailure throwable =" + throwable.getMessage());
                super.onFailure(i, headers, bytes, throwable);

            }
        } );
    }

    /**
     * Creates both backing lists and both adapters and attaches the click listeners. It must run
     * before getHomeAddons delivers a response, because that callback uses myExpandList and
     * mExpendAdapter.
     */
    public   void  initGridView(){
        myHomeButtonList=new ArrayList<HashMap<String, HomeGridItem>>();
        myExpandList= new  ArrayList<HomeAddons>();
        Resources.getSystem();
        // Six cells in a fixed order: report accident, query accident, photo report, notices,
        // insurance and fines. Positions 0 to 5 in myOnItemClickListener_diff depend on this
        // order.
        Drawable HomeAccidentReport = ContextCompat.getDrawable(getActivity(),R.mipmap.home_accident_report);
        HomeGridItem homeGridItem1 = new HomeGridItem(HomeAccidentReport, "报事故");
        HashMap<String,HomeGridItem> map1 = new HashMap<String,HomeGridItem>();
        map1.put("item",homeGridItem1);
        myHomeButtonList.add(map1);

        Drawable HomeAccidentQuery = ContextCompat.getDrawable(getActivity(),R.mipmap.home_accident_query);
        HomeGridItem homeGridItem2 = new HomeGridItem(HomeAccidentQuery, "查事故");
        HashMap<String,HomeGridItem> map2 = new HashMap<String,HomeGridItem>();
        map2.put("item",homeGridItem2);
        myHomeButtonList.add(map2);

        Drawable HomeEverywherephoto = ContextCompat.getDrawable(getActivity(),R.mipmap.icon_everywhere_photo);
        HomeGridItem homeGridItem3 = new HomeGridItem(HomeEverywherephoto, "随手拍");
        HashMap<String,HomeGridItem> map3 = new HashMap<String,HomeGridItem>();
        map3.put("item",homeGridItem3);
        myHomeButtonList.add(map3);

        Drawable Hometrafficnotice = ContextCompat.getDrawable(getActivity(),R.mipmap.home_traffic_notice);
        HomeGridItem homeGridItem4 = new HomeGridItem(Hometrafficnotice, "看通知");
        HashMap<String,HomeGridItem> map4 = new HashMap<String,HomeGridItem>();
        map4.put("item",homeGridItem4);
        myHomeButtonList.add(map4);

        Drawable Homequicksettle = ContextCompat.getDrawable(getActivity(),R.mipmap.home_quick_settle);
        HomeGridItem homeGridItem5 = new HomeGridItem(Homequicksettle, "报保险");
        HashMap<String,HomeGridItem> map5 = new HashMap<String,HomeGridItem>();
        map5.put("item",homeGridItem5);
        myHomeButtonList.add(map5);

        Drawable Homeillegalpayment = ContextCompat.getDrawable(getActivity(),R.mipmap.home_illegal_payment);
        HomeGridItem homeGridItem6 = new HomeGridItem(Homeillegalpayment, "交罚款");
        HashMap<String,HomeGridItem> map6 = new HashMap<String,HomeGridItem>();
        map6.put("item",homeGridItem6);
        myHomeButtonList.add(map6);

        mAdapter = new HomeGridAdapter(getActivity(),myHomeButtonList) ;
        mAdapter.setBigTextSize();
        mItemListener = new myOnItemClickListener_diff();
        mgridView.setAdapter(mAdapter);
        mgridView.setOnItemClickListener(mItemListener);
        mExpendAdapter = new HomeExpendAdapter(getActivity(),myExpandList) ;
        mExpandList.setAdapter(mExpendAdapter);
        myExpandClickListenner myExpandClickListenner1 = new myExpandClickListenner();
        mExpandList.setOnItemClickListener(myExpandClickListenner1);
    }
    /**
     * Maps a grid position to an activity; a position outside 0 to 5 does nothing.
     */
    class  myOnItemClickListener_diff implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {

            if(position == 0){
                // The application-wide isControlledLocation flag is set to false before a case
                // report is started from the grid.
                SecurityApplication application =  (SecurityApplication) ((SecurityApplication) getActivity().getApplication());
                application.isControlledLocation = false;
                MainActivity mActivity = (MainActivity) getActivity();
                Intent intent = new Intent(mActivity, CaseReportActivity.class);
                Bundle b = new Bundle();
                b.putParcelable(INTENT_BUNDLE_KEY_USER, mActivity.mUser);
                intent.putExtras(b);
                startActivity(intent);
            }else if(position == 1){
                MainActivity mActivity = (MainActivity) getActivity();
                Intent intent = new Intent(getActivity(), AccidentQueryActivity.class);
                Bundle b = new Bundle();
                b.putParcelable(INTENT_BUNDLE_KEY_USER, mActivity.mUser);
                intent.putExtras(b);
                startActivity(intent);
            }else if(position == 2){
                // This entry passes the fragment's own mUser, which RefreshData may have replaced;
                // entries 0, 1, 3 and 4 read MainActivity's mUser field instead.
                Intent mIntent = new Intent(HomeFragment_Diff.this.getActivity(), AccidentUploadActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable(INTENT_BUNDLE_KEY_USER, mUser);
                mIntent.putExtras(mBundle);
                HomeFragment_Diff.this.getActivity().startActivity(mIntent);
            }else if(position == 3){
                MainActivity mActivity = (MainActivity) getActivity();
                Intent intent = new Intent(getActivity(), TrafficNoticeActivity.class);
                Bundle b = new Bundle();
                b.putParcelable(INTENT_BUNDLE_KEY_USER, mActivity.mUser);
                intent.putExtras(b);
                startActivity(intent);
            }else if(position == 4){
                MainActivity mActivity = (MainActivity) getActivity();
                Intent intent = new Intent(getActivity(), QuickSettlementActivity.class);
                Bundle b = new Bundle();
                b.putParcelable(INTENT_BUNDLE_KEY_USER, mActivity.mUser);
                intent.putExtras(b);
                startActivity(intent);
            }else if(position == 5){
                // The fines entry opens without any user extras.
                startActivity(new Intent(getActivity(),
                        IllegalPayActivity.class));
            }
        }
    }
    /**
     * Row positions index myExpandList directly, the same list the adapter displays, so the tapped
     * row and the addon sent match.
     */
    class   myExpandClickListenner implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeAddons addon = myExpandList.get(position);
            Intent mintent = new Intent(getActivity(), AddOnActivity.class);
            Bundle mBundle = new Bundle();
            // The addon is passed as a Serializable under the key AddOn, which AddOnActivity has
            // to read back with that same key.
            mBundle.putSerializable("AddOn",addon);
            mintent.putExtras(mBundle);
            startActivity(mintent);
        }
    }

}

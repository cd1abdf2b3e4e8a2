/*
 * Drives a three-step account registration in which one container holds three input fragments and
 * only the current one is visible, with the title, next button, progress dots and lines kept in
 * step. Clicks on the next button, the title-bar back text and the title-bar operation text
 * validate the phone-verification fragment's fields locally before asking the server to check the
 * SMS code. Registration then runs as a chain of asynchronous handlers, each starting the next
 * request from its success callback: register the user, request an access token, fetch the user
 * record, then offer a popup that leads to another activity. The handlers are inner classes that
 * share the activity's fields, mainly mUser, mAccessToken, the loading dialog and the fragments.
 * Start-up also fills two static lists, insurance companies and plate types, which the vehicle
 * step depends on.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.LoginError;
import cn.com.pelrara.securities_police.model.entity.PlateType;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserInfo;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.CheckUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SharedPreferenceUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseFragmentActivity;
import cn.com.pelrara.securities_police.ui.fragment.LicenseInfoFragment;
import cn.com.pelrara.securities_police.ui.fragment.MobileVerificationFragment_Diff;
import cn.com.pelrara.securities_police.ui.fragment.VehicleRegisterFragment;
import cn.com.pelrara.securities_police.ui.widget.CustomTitleBar;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;
import cn.com.pelrara.securities_police.ui.widget.RemoteDealLeftPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * One object is the click listener for the next button and both title-bar texts; onClick tells
 * them apart by view id.
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener,
        LicenseInfoFragment.OnFragmentInteractionListener, MobileVerificationFragment_Diff.OnFragmentInteractionListener,
        VehicleRegisterFragment.OnFragmentInteractionListener {
    private CustomTitleBar mTitleBar; //标题栏
    private MobileVerificationFragment_Diff mMobileVerificationFrag; //第一步获取验证码以及密码输入的fragment
    private VehicleRegisterFragment mVehicleRegisterFrag;   //车辆信息录入
    private LicenseInfoFragment mLicenseInfoFrag;   //驾驶证信息
    /**
     * Created lazily in GetUserResponseHandler on the first successful user fetch, then reused on
     * later ones.
     */
    private RemoteDealLeftPopupWindow mResponsiberEnsureWindow;
    /**
     * Shown once the register request is queued and dismissed on the success and failure paths of
     * the register, token and user handlers.
     */
    private ProgressDialog mLoadingDialog;

    /**
     * Compared by reference in backUpdate, forwardUpdate and OnNextBtnClick to decide which step
     * is active; showInputFragment assigns it, and onCreate calls that before any click can
     * arrive.
     */
    private Fragment mCurrentFragment = mMobileVerificationFrag;
    private ImageView mProgressDot1;    //填写流程 第一点
    private ImageView mProgressDot2;    //填写流程 第二点
    private ImageView mProgressDot3;    //填写流程 第三点
    private View mProgressLine1;    //填写流程 第一条线 介于第一点与第二点之间
    private View mProgressLine2;    //填写流程 第二条线 介于第二点与第三点之间
    /**
     * Visible only on the phone step; the vehicle step sets it INVISIBLE, so it still keeps its
     * layout space.
     */
    private Button mNextButton;

    /**
     * Shared status line: fragments drive it through setErrorText, and a passed code check hides
     * it.
     */
    private TextView mErrorText;

    /**
     * Filled by RequestAccessTokenResponseHandler and read by GetUserResponseHandler, which
     * attaches it to the user it deserialises.
     */
    private String mAccessToken;

    /**
     * Grows along the chain: the code-check handlers fill its UserInfo and code, it is sent as
     * JSON to register, and it is then replaced by the server's copy.
     */
    public User mUser;

    private final String TAG = "RegisterActivity";

    /**
     * Intent extra key; its presence alone sets fromThird.
     */
    public final String INTENT_THIRD_USER_ID = "userId";

    /**
     * Read only on the next-button path, which copies it into the new UserInfo's id.
     */
    public String thirdLoginUserId;

    public boolean fromThird = false;   //是否是第三方登陆后进入此界面注册

    /**
     * OnCreate 方法，首先对布局控件进行初始化，包括标题栏以及注册流程进度控件
     * 然后默认显示手机验证的fragment
     *
     * @param savedInstanceState 界面状态保存参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        // This is a presence check, so an extra stored with a null value still sets fromThird, and
        // thirdLoginUserId is then null.
        if (getIntent().hasExtra(INTENT_THIRD_USER_ID)) {
            fromThird = true;
            thirdLoginUserId = getIntent().getStringExtra(INTENT_THIRD_USER_ID);
        }

        mTitleBar = (CustomTitleBar) findViewById(R.id.register_activity_title);
        mNextButton = (Button) findViewById(R.id.register_activity_next_btn);
        // Starts with the disabled-looking background, but the listener is attached anyway, so
        // clicks always reach OnNextBtnClick.
        mNextButton.setBackgroundResource(R.drawable.activity_btn_unable_background);
        mNextButton.setOnClickListener(this);
        mTitleBar.setBackTextViewOnClickListener(this);
        mTitleBar.setOperationTextViewOnClickListener(this);
        // The operation text is hidden on the phone step; moving to the vehicle step shows it.
        mTitleBar.setOperationTextViewVisibility(View.GONE);
        mTitleBar.setTitleText(getResources().getString(R.string.action_bar_title_mobile_verification));

        mProgressDot1 = (ImageView) findViewById(R.id.progress_dot1);
        mProgressDot2 = (ImageView) findViewById(R.id.progress_dot2);
        mProgressDot3 = (ImageView) findViewById(R.id.progress_dot3);
        mProgressLine1 = findViewById(R.id.progress_line1);
        mProgressLine2 = findViewById(R.id.progress_line2);
        mErrorText = (TextView) findViewById(R.id.register_activity_error_text);

        // All three fragments exist before the first showInputFragment call, so from then on
        // hideAllFragment's null checks always pass.
        mMobileVerificationFrag = new MobileVerificationFragment_Diff();
        mVehicleRegisterFrag = new VehicleRegisterFragment();
        mLicenseInfoFrag = new LicenseInfoFragment();
        mLoadingDialog = new ProgressDialog(this);
        mUser = new User();
        // Step one; this call also sets mCurrentFragment.
        showInputFragment(mMobileVerificationFrag);
        // Requested on every creation; the handler adds items only while the shared list is empty,
        // and forward navigation refuses to leave step one until it has entries.
        TrafficAccidentDealHttpClient.getInsurances(new GetInsurancesResponseHandler(this));
        // Plate types are requested only when the shared list is empty, so a list filled earlier
        // in the process is reused.
        if (PlateType.getPlateTypeList().size() == 0) {
            TrafficAccidentDealHttpClient.getPlateType(new GetPlateTypeResponseHandler(this));
        }
    }

    /**
     * Only forwards to super; note that it receives framework fragments, not the support fragments
     * used here.
     */
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * 点击事件方法，根据不同的id分发事件action
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // Next button runs the full registration path, back text steps one page back, and
        // operation text checks the code and then moves to the vehicle step; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.register_activity_next_btn:
                OnNextBtnClick();
                break;
            case R.id.tv_action_bar_back:
                backUpdate();
                break;
            case R.id.tv_action_bar_operation:
                forwardUpdate();
                break;
            default:
                break;

        }
    }

    /**
     * 设置提示文本
     *
     * @param visiblity  可见型
     * @param errorText  提示内容
     * @param isRedError 是否是警告情况
     */
    public void setErrorText(int visiblity, String errorText, boolean isRedError) {
        // Visibility takes View constants; isRedError chooses red for warnings and green for
        // informational text.
        mErrorText.setVisibility(visiblity);
        mErrorText.setText(errorText);
        if (isRedError) {
            mErrorText.setTextColor(getResources().getColor(R.color.red));
        } else {
            mErrorText.setTextColor(getResources().getColor(R.color.green_4DC0A4));
        }
    }

    /**
     * Unlike the three-argument form, this leaves the text colour as the last call set it.
     */
    public void setErrorText(int visiblity, String errorText) {
        mErrorText.setVisibility(visiblity);
        mErrorText.setText(errorText);

    }


    /**
     * Lets fragments toggle the title-bar operation text.
     */
    public void setActionBarOperationTextVisibility(int visibility) {
        mTitleBar.setOperationTextViewVisibility(visibility);
    }

    /**
     * Only the background changes; the button stays clickable, which is why OnNextBtnClick repeats
     * all the input checks itself.
     */
    public void setRegisterBtnEnable(boolean enable) {
        if (enable) {
            mNextButton.setBackgroundResource(R.drawable.register_activity_next_btn_background);
        } else {
            mNextButton.setBackgroundResource(R.drawable.activity_btn_unable_background);
        }
    }

    /**
     * 注册流程中选择显示的fragment，其他fragment同时隐藏
     *
     * @param addFragment 选择显示的fragment
     */
    private void showInputFragment(Fragment addFragment) {
        // A single transaction adds the target if needed, hides all three fragments and then shows
        // the target; because show comes after hide, only the target ends up visible.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mCurrentFragment = addFragment;
        // Adding a fragment that is already added throws IllegalStateException, so it is added
        // only on first display and later switches just hide and show it.
        if (!addFragment.isAdded()) {    // 先判断是否被add过
            ft.add(R.id.register_activity_input_container, addFragment);
        }
        hideAllFragment(ft);
        ft.show(addFragment);
        // commit is asynchronous, so the views change after this method returns, while
        // mCurrentFragment is already updated.
        ft.commit();
    }

    private void hideAllFragment(FragmentTransaction ft) {
        if (mLicenseInfoFrag != null) {
            ft.hide(mLicenseInfoFrag);
        }
        if (mMobileVerificationFrag != null) {
            ft.hide(mMobileVerificationFrag);
        }
        if (mVehicleRegisterFrag != null) {
            ft.hide(mVehicleRegisterFrag);
        }


    }

    /**
     * 更新流程 往后退一步， 同时更新进度控件
     */
    private void backUpdate() {
        // Back order is license, then vehicle, then phone, then close. Example: on the vehicle
        // step, back shows the phone fragment with dot 1 chosen, dots 2 and 3 unchosen, and both
        // lines in the plain colour.
        if (mCurrentFragment == mLicenseInfoFrag) {    //如果当前是LicenseInfoFragment，则回退到VehicleRegisterFragment
            showInputFragment(mVehicleRegisterFrag);
            mTitleBar.setTitleText(getResources().getString(R.string.action_bar_title_vehicle_register));
            mTitleBar.setOperationTextViewVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.INVISIBLE);
            // Sets the same widget state that CheckVerificationCodeResponseHandlerForNext sets
            // when it enters the vehicle step.
            mProgressDot1.setImageResource(R.mipmap.register_activity_progress_choosed);
            mProgressDot2.setImageResource(R.mipmap.register_activity_progress_choosed);
            mProgressDot3.setImageResource(R.mipmap.register_activity_progress_unchoosed);
            mProgressLine1.setBackgroundResource(R.color.register_activity_progress_line_choose_color);
            mProgressLine2.setBackgroundResource(R.color.register_activity_progress_line_color);
        } else if (mCurrentFragment == mVehicleRegisterFrag) {    //如果当前是VehicleRegisterFragment，则回退到MobileVerificationFragment
            showInputFragment(mMobileVerificationFrag);
            mTitleBar.setTitleText(getResources().getString(R.string.action_bar_title_mobile_verification));
            mNextButton.setVisibility(View.VISIBLE);
            // Returning to the phone step restores the quick-register label; the operation text's
            // visibility is left as it was.
            mNextButton.setText("快速注册");
            mProgressDot1.setImageResource(R.mipmap.register_activity_progress_choosed);
            mProgressDot2.setImageResource(R.mipmap.register_activity_progress_unchoosed);
            mProgressDot3.setImageResource(R.mipmap.register_activity_progress_unchoosed);
            mProgressLine1.setBackgroundResource(R.color.register_activity_progress_line_color);
            mProgressLine2.setBackgroundResource(R.color.register_activity_progress_line_color);
        } else {   //否则退出注册界面即可
            // On the phone step, or if no step matches, back closes the activity; onBackPressed
            // also routes here.
            this.finish();
        }
    }

    /**
     * 更新流程 往后前进一步， 同时更新进度控件
     */
    private void forwardUpdate() { //往后走一步，仅当前在verificationFragment时生效
        // Acts only while the phone step is showing; on the other steps the operation text does
        // nothing.
        if (mCurrentFragment == mMobileVerificationFrag) {
            // The checks run in order and stop at the first failure with a toast, sending no
            // request. Example: a valid phone, code "1234", password "abc" and confirm "abd"
            // passes the empty checks, reaches the mismatch branch, and nothing goes to the
            // server.
            if (mMobileVerificationFrag.getPhoneNum().length() == 0) {    //若电话号码输入为空，则显示相关错误码
                ToastUtil.showText(this, "手机号码未输入", Toast.LENGTH_SHORT);
            } else if (!CheckUtil.isVailMobileNo(mMobileVerificationFrag.getPhoneNum())) {//检查当前电话号码是否为有效的号码，如为无效号码提醒用户
                ToastUtil.showText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            } else if (mMobileVerificationFrag.getVerificationCode().length() == 0) {   //若验证码未输入，也前台先提示用户输入验证码
                ToastUtil.showText(this, "验证码未输入", Toast.LENGTH_SHORT);
            } else if (mMobileVerificationFrag.getPassword().length() == 0) {   //若密码为空，提醒用户输入密码
                ToastUtil.showText(this, "密码未输入", Toast.LENGTH_SHORT);
            } else if (mMobileVerificationFrag.getPasswordEnsure().length() == 0) { //若密码确认项为空，则提醒用户输入
                ToastUtil.showText(this, "密码确认未输入", Toast.LENGTH_SHORT);
            } else if (!mMobileVerificationFrag.getPassword().equals(mMobileVerificationFrag.getPasswordEnsure())) {    //若密码第一次输入与第二次输入不一致，则提醒用户
                ToastUtil.showText(this, "密码输入不一致", Toast.LENGTH_SHORT);
            } else {
                //正确输入电话号码，验证码，密码，密码确认等四项后，联网进行验证码检测
                TrafficAccidentDealHttpClient.checkVerificationCode(mMobileVerificationFrag.getPhoneNum(), mMobileVerificationFrag.getVerificationCode(),
                        new CheckVerificationCodeResponseHandlerForNext(this));
            }
        }
    }

    /**
     * 下一步按钮，检验输入后联网检测验证码，通过后注册账号
     */
    private void OnNextBtnClick() {  //下一步按钮
        // Runs the same checks in the same order as forwardUpdate; only the response handler
        // differs, and this one registers the account instead of moving to the vehicle step.
        if (mCurrentFragment == mMobileVerificationFrag) {    //如果当前为MobileVerificationFragment中，则根据相关信息检验后回复相关提醒
            if (mMobileVerificationFrag.getPhoneNum().length() == 0) {    //若电话号码输入为空，则显示相关错误码
                ToastUtil.showText(this, "手机号码未输入", Toast.LENGTH_SHORT);
            } else if (!CheckUtil.isVailMobileNo(mMobileVerificationFrag.getPhoneNum())) {//检查当前电话号码是否为有效的号码，如为无效号码提醒用户
                ToastUtil.showText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            } else if (mMobileVerificationFrag.getVerificationCode().length() == 0) {   //若验证码未输入，也前台先提示用户输入验证码
                ToastUtil.showText(this, "验证码未输入", Toast.LENGTH_SHORT);
            } else if (mMobileVerificationFrag.getPassword().length() == 0) {   //若密码为空，提醒用户输入密码
                ToastUtil.showText(this, "密码未输入", Toast.LENGTH_SHORT);
            } else if (mMobileVerificationFrag.getPasswordEnsure().length() == 0) { //若密码确认项为空，则提醒用户输入
                ToastUtil.showText(this, "密码确认未输入", Toast.LENGTH_SHORT);
            } else if (!mMobileVerificationFrag.getPassword().equals(mMobileVerificationFrag.getPasswordEnsure())) {    //若密码第一次输入与第二次输入不一致，则提醒用户
                ToastUtil.showText(this, "密码输入不一致", Toast.LENGTH_SHORT);
            } else {
                //正确输入电话号码，验证码，密码，密码确认等四项后，联网进行验证码检测
                TrafficAccidentDealHttpClient.checkVerificationCode(mMobileVerificationFrag.getPhoneNum(), mMobileVerificationFrag.getVerificationCode(),
                        new CheckVerificationCodeResponseHandlerForRegister(this));
            }
        }
    }

    /**
     * System back steps backward through the flow and closes only from the first step.
     */
    @Override
    public void onBackPressed() {
        backUpdate();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Only logs each callback for a boolean reply; it touches no UI.
     */
    private class RegisterSubscriber extends Subscriber<HttpReply<Boolean>> {
        @Override
        public void onCompleted() {
            LogUtil.e("RegisterSubscriber", "onCompleted");
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e("RegisterSubscriber", "onError Throwable =" + e.getMessage());
        }

        @Override
        public void onNext(HttpReply<Boolean> booleanHttpReply) {
            LogUtil.e("RegisterSubscriber", "onNext booleanHttpReply =" + booleanHttpReply.toString());
        }
    }


    /**
     * Handles the code check started by the next button; a true result builds the user and starts
     * registration.
     */
    private class CheckVerificationCodeResponseHandlerForRegister extends CustomAsyncHttpHandler {
        private Context context;

        public CheckVerificationCodeResponseHandlerForRegister(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // new String(bytes) decodes with the platform default charset; the same string is then
            // parsed as JSON.
            LogUtil.e(TAG, "CheckVerificationCodeResponseHandlerForRegister onSuccess = " + new String(bytes));
            mLoadingDialog.dismiss();
            // The anonymous TypeToken subclass keeps the generic type HttpReply<Boolean> for Gson
            // at runtime.
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            HttpReply<Boolean> mReply = new Gson().fromJson(new String(bytes), listType);
            // isResult() carries the server's verdict on the code; a false verdict calls
            // setVerifGotReset on the fragment and stays on this step.
            if (mReply.isResult()) {
                mErrorText.setVisibility(View.GONE);
                UserInfo mUserInfo = new UserInfo();
                // The id is filled only on third-party entry, using the id from the intent;
                // otherwise it stays at UserInfo's default.
                if (fromThird) {
                    LogUtil.e(TAG, "register from third thirdLoginUserId=" + thirdLoginUserId);
                    mUserInfo.id = thirdLoginUserId;
                }
                mUserInfo.userType = "Police";
                // The phone number doubles as the user name, and requestAccessToken later logs in
                // with this name and password.
                mUserInfo.userName = mMobileVerificationFrag.getPhoneNum();
                mUserInfo.phone = mMobileVerificationFrag.getPhoneNum();
                mUserInfo.password = mMobileVerificationFrag.getPassword();
                mUser.setUser(mUserInfo);
                mUser.setAuthenticode(mMobileVerificationFrag.getVerificationCode());
                LogUtil.e(TAG, "mUserInfo userName=" + mUserInfo.userName + ", userType=" + mUserInfo.userType);
                Gson mGson = new Gson();
                // The whole User, including the plain password and the code, is serialised as the
                // register request body.
                String userJson = mGson.toJson(mUser);
                TrafficAccidentDealHttpClient.registerUser(RegisterActivity.this, userJson,
                        new UserRegisterResponseHandler(RegisterActivity.this));
                // The dialog appears after the request is queued and stays up until a later
                // handler in the chain dismisses it.
                mLoadingDialog.show();
            } else {
                mMobileVerificationFrag.setVerifGotReset();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "CheckVerificationCodeResponseHandlerForRegister onFailure = " + throwable.getMessage());
            // Calls super before dismissing the dialog and showing a toast with the throwable's
            // message.
            super.onFailure(i, headers, bytes, throwable);
            mLoadingDialog.dismiss();
            ToastUtil.showText(context, "检验验证码失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles the code check started by the operation text; it fills mUser like the register path
     * but without the third-party id, then advances to the vehicle step.
     */
    private class CheckVerificationCodeResponseHandlerForNext extends CustomAsyncHttpHandler {
        private Context context;

        public CheckVerificationCodeResponseHandlerForNext(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "CheckVerificationCodeResponseHandlerForNext onSuccess = " + new String(bytes));
            mLoadingDialog.dismiss();
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            HttpReply<Boolean> mReply = new Gson().fromJson(new String(bytes), listType);
            if (mReply.isResult()) {
                mErrorText.setVisibility(View.GONE);
                UserInfo mUserInfo = new UserInfo();
                mUserInfo.userType = "Police";
                mUserInfo.userName = mMobileVerificationFrag.getPhoneNum();
                mUserInfo.phone = mMobileVerificationFrag.getPhoneNum();
                mUserInfo.password = mMobileVerificationFrag.getPassword();
                mUser.setUser(mUserInfo);
                mUser.setAuthenticode(mMobileVerificationFrag.getVerificationCode());
                LogUtil.e(TAG, "mUserInfo userName=" + mUserInfo.userName + ", userType=" + mUserInfo.userType);
                // The vehicle step needs the insurance list; if the start-up fetch has not filled
                // it, the flow stays on step one with a toast, although mUser is already filled.
                if (InsuranceCompany.getInstanceList().size() == 0) {
                    ToastUtil.showText(RegisterActivity.this, "保险公司信息没有获取到，请size()稍后重试", Toast.LENGTH_SHORT);
                } else {
                    // Sets the same widget state that backUpdate restores when stepping back from
                    // the license step.
                    showInputFragment(mVehicleRegisterFrag);
                    mTitleBar.setTitleText(getResources().getString(R.string.action_bar_title_vehicle_register));
                    mTitleBar.setOperationTextViewVisibility(View.VISIBLE);
                    mNextButton.setVisibility(View.INVISIBLE);
                    mProgressDot1.setImageResource(R.mipmap.register_activity_progress_choosed);
                    mProgressDot2.setImageResource(R.mipmap.register_activity_progress_choosed);
                    mProgressDot3.setImageResource(R.mipmap.register_activity_progress_unchoosed);
                    mProgressLine1.setBackgroundResource(R.color.register_activity_progress_line_choose_color);
                    mProgressLine2.setBackgroundResource(R.color.register_activity_progress_line_color);
                }
            } else {
                // A rejected code leaves mUser untouched and hands back to the fragment through
                // setVerifGotReset.
                mMobileVerificationFrag.setVerifGotReset();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "CheckVerificationCodeResponseHandlerForNext onFailure = " + throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            mLoadingDialog.dismiss();
            ToastUtil.showText(context, "检验验证码失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }


    /**
     * A plain holder for a code and description pair, with toString for logging.
     */
    private class ImRegisterReply {
        public int code;
        public String desc;


        @Override
        public String toString() {
            return "ImRegisterReply{" +
                    "desc='" + desc + '\'' +
                    ", code=" + code +
                    '}';
        }
    }


    /**
     * Final link of the chain: receives the user record fetched with the access token.
     */
    private class GetUserResponseHandler extends CustomJsonHttpHanlder {
        private Context context;

        public GetUserResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            LogUtil.e(TAG, "GetUserResponseHandler onSuccess response = " + response.toString());
            // mUser is replaced by the server's copy, so local fields missing from the response
            // are lost; the token is attached again on the next line.
            mUser = new Gson().fromJson(response.toString(), User.class);
            mUser.setmAccessToken(mAccessToken);
            // The chat logs in with the plain password, which the server does not send back.
            mUser.getUser().password = mMobileVerificationFrag.getPassword();
            LogUtil.e(TAG, "mUser = " + mUser.toString());
            mLoadingDialog.dismiss();
            // The same bundle goes into both intents; putParcelable requires User to be
            // Parcelable.
            Bundle b = new Bundle();
            b.putParcelable("user", mUser);
            final Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
            intent.putExtras(b);
            final Intent i = new Intent(RegisterActivity.this, IdentiferAddActivity.class);
            i.putExtras(b);
            // The popup is built only once; later successes show the same instance with its
            // listeners unchanged.
            if (mResponsiberEnsureWindow == null) {
                mResponsiberEnsureWindow = new RemoteDealLeftPopupWindow(RegisterActivity.this);
                mResponsiberEnsureWindow.setMessage("用户注册成功，是否前往填写定责账户信息？（PS:在完成定责账户信息前，无法使用现场定责功能）");
                mResponsiberEnsureWindow.setEnsureText("前往填写");
                mResponsiberEnsureWindow.setCancelText("跳过");
                // Ensure opens IdentiferAddActivity and cancel opens MainActivity; both paths
                // finish this activity so back does not return to registration.
                mResponsiberEnsureWindow.setEnsureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(i);
                        mResponsiberEnsureWindow.dismiss();
                        finish();
                    }
                });
                mResponsiberEnsureWindow.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(intent);
                        mResponsiberEnsureWindow.dismiss();
                        finish();
                    }
                });
            }
            // Anchored to the window's content root.
            mResponsiberEnsureWindow.showPopupWindow(findViewById(android.R.id.content));


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            LogUtil.e(TAG, "GetUserResponseHandler onFailure throwable = " + throwable.getLocalizedMessage());
            LogUtil.e(TAG, "GetUserResponseHandler onFailure throwable = " + throwable.getMessage());
            ToastUtil.showText(context, "登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage(), Toast.LENGTH_SHORT);
            mLoadingDialog.dismiss();
            // Every failure in this handler closes the activity even though the account is already
            // registered.
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (errorResponse != null)
                LogUtil.e(TAG, "GetUserResponseHandler onFailure responseString = " + errorResponse.toString());
            LogUtil.e(TAG, "GetUserResponseHandler onFailure responseString = " + throwable.getMessage());
            ToastUtil.showText(context, "登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage(), Toast.LENGTH_SHORT);
            mLoadingDialog.dismiss();
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            if (errorResponse != null)
                LogUtil.e(TAG, "GetUserResponseHandler onFailure responseString = " + errorResponse.toString());
            LogUtil.e(TAG, "oGetUserResponseHandler nFailure responseString = " + throwable.getMessage());
            ToastUtil.showText(context, "登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage(), Toast.LENGTH_SHORT);
            mLoadingDialog.dismiss();
            finish();
        }
    }


    /**
     * Third link: logs in with the credentials just registered.
     */
    private class RequestAccessTokenResponseHandler extends CustomJsonHttpHanlder {
        private Context context;

        public RequestAccessTokenResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // getString throws JSONException if access_token is absent; the catch only prints
                // it, so getUser is never requested in that case.
                mAccessToken = response.getString("access_token");
                TrafficAccidentDealHttpClient.getUser(mAccessToken, new GetUserResponseHandler(context));
                // Saves the user name and plain password through SharedPreferenceUtil right after
                // the getUser request is queued.
                SharedPreferenceUtil.saveUserLoginInfo(mUser.getUser().userName, mUser.getUser().password, RegisterActivity.this);
                LogUtil.e(TAG, "getUser ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            LogUtil.e(TAG, "RequestAccessTokenResponseHandler onFailure responseString = " + responseString);
            ToastUtil.showText(context, "登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage(), Toast.LENGTH_SHORT);
            mLoadingDialog.dismiss();
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            if (errorResponse != null) {
                LogUtil.e(TAG, "RequestAccessTokenResponseHandler onFailure responseString = " + errorResponse.toString());
                // The error body is parsed as LoginError; only the exact description "Bad
                // credentials" keeps the activity open with a wrong-credentials toast, and any
                // other error closes it.
                String error = new Gson().fromJson(errorResponse.toString(), LoginError.class).getError_description();
                if ("Bad credentials".equals(error)) {
                    ToastUtil.showText(context, "用户名或密码错误", Toast.LENGTH_SHORT);
                    mLoadingDialog.dismiss();
                    return;
                }
            }
            LogUtil.e(TAG, "RequestAccessTokenResponseHandler onFailure responseString = " + throwable.getMessage());
            ToastUtil.showText(context, "登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage(), Toast.LENGTH_SHORT);
            finish();
            mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (errorResponse != null)
                LogUtil.e(TAG, "onFailure responseString = " + errorResponse.toString());
            LogUtil.e(TAG, "onFailure responseString = " + throwable.getMessage());
            ToastUtil.showText(context, "登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage(), Toast.LENGTH_SHORT);
            mLoadingDialog.dismiss();
            finish();
        }
    }


    /**
     * Second link: result of the register request.
     */
    private class UserRegisterResponseHandler extends CustomJsonHttpHanlder {
        private Context context;

        public UserRegisterResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            LogUtil.e(TAG, "onSuccess UserRegisterResponseHandler reply=" + response.toString());
            final Gson gson = new Gson();
            // A raw HttpReply is enough here because only the error flag and message are read.
            HttpReply mReply = gson.fromJson(response.toString(), HttpReply.class);
            // On success the dialog stays up; the token and user handlers dismiss it later.
            if (!mReply.isHasError()) {
                ToastUtil.showText(context, "账号注册成功", Toast.LENGTH_SHORT);
                LogUtil.e(TAG, "user name input = " + mUser.getUser().userName);
                // Logs in with the same name and password that were sent to register.
                TrafficAccidentDealHttpClient.requestAccessToken(mUser.getUser().userName, mUser.getUser().password, new RequestAccessTokenResponseHandler(context));
            } else {
                ToastUtil.showText(context, "用户注册失败，错误为" + mReply.getMessage(), Toast.LENGTH_SHORT);
                mLoadingDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Register failures keep the activity open, so the user can press the next button
            // again.
            super.onFailure(statusCode, headers, responseString, throwable);
            LogUtil.e(TAG, "UserRegisterResponseHandler onFailure JSONObject reply=" + throwable.getMessage());
            mLoadingDialog.dismiss();
            ToastUtil.showText(context, "用户注册失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            LogUtil.e(TAG, "UserRegisterResponseHandler onFailure JSONObject reply=" + throwable.getMessage());
            mLoadingDialog.dismiss();
            ToastUtil.showText(context, "用户注册失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            LogUtil.e(TAG, "UserRegisterResponseHandler onFailure JSONObject reply=" + throwable.getMessage());
            mLoadingDialog.dismiss();
            ToastUtil.showText(context, "用户注册失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
        }
    }



    /**
     * Fills the static insurance company list that the vehicle step checks.
     */
    private class GetInsurancesResponseHandler extends CustomJsonHttpHanlder {
        private Context context;

        public GetInsurancesResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Expects the companies as a JSON array under "result"; if the key is missing, the
                // JSONException is caught, the list stays empty and the forward step stays
                // blocked.
                JSONArray companyResult = response.getJSONArray("result");
                Gson gson = new Gson();
                ArrayList<InsuranceCompany> mInsuranceCompanyList = new ArrayList<>();
                // The empty list created above is replaced by the one Gson returns.
                mInsuranceCompanyList = gson.fromJson(companyResult.toString(), new TypeToken<ArrayList<InsuranceCompany>>() {
                }.getType());
                // Items are appended only while the shared list is empty, so a repeated fetch on a
                // later creation adds no duplicates.
                if (InsuranceCompany.getInstanceList().size() == 0) {
                    for (InsuranceCompany item : mInsuranceCompanyList) {
                        InsuranceCompany.getInstanceList().add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Any failure of the insurance fetch closes the registration activity.
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * 获取车辆类型信息的ResponseHandler
     */
    private class GetPlateTypeResponseHandler extends CustomAsyncHttpHandler {
        /**
         * Kept so the failure path can show a toast.
         */
        private Context context;

        public GetPlateTypeResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            super.onSuccess(i, headers, bytes);
            // Unlike the insurance reply, this body is parsed as a bare JSON array of
            // PlateTypeInfo.
            LogUtil.e(TAG, "GetPlateTypeResponseHandler onSuccess  reply=" + new String(bytes));
            Gson gson = new Gson();
            ArrayList<PlateType.PlateTypeInfo> mPlateTypeList = new ArrayList<>();
            mPlateTypeList = gson.fromJson(new String(bytes), new TypeToken<ArrayList<PlateType.PlateTypeInfo>>() {
            }.getType());
            // Uses the same empty-list guard as the insurance handler, so it also covers a list
            // that was filled between the request and this reply.
            if (PlateType.getPlateTypeList().size() == 0) {
                for (PlateType.PlateTypeInfo item : mPlateTypeList) {
                    PlateType.getPlateTypeList().add(item);
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            super.onFailure(i, headers, bytes, throwable);
            LogUtil.e(TAG, "GetPlateTypeResponseHandler onFailure  reply=" + throwable.getMessage());
            ToastUtil.showText(context, "获取车辆类型信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            // A failed plate-type fetch also closes the activity.
            finish();
        }
    }

}

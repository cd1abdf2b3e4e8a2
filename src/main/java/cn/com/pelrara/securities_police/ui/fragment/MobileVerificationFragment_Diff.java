/*
 * Runs the phone-number step of registration: it collects a mobile number, an SMS verification
 * code and a password typed twice, and drives the host RegisterActivity's error text and register
 * button. Text watchers on the fields either refresh the UI directly or start HTTP checks; the
 * response handlers set three shared flags (number not yet registered, code correct, passwords
 * equal) and then call updateRegisterUI. The get-code button validates the number, asks the server
 * whether it is registered, and only if it is not, requests a code and starts a 120-second
 * countdown ticked once a second by mHandler. The shared counter verificationGetPts drives that
 * countdown, and setting it to 120 ends the countdown on the next tick. The host must implement
 * OnFragmentInteractionListener, or onAttach throws, and must be a RegisterActivity, or the cast
 * in initFragment fails.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.CheckUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.RegisterActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 手机号验证界面
 *
 */

public class MobileVerificationFragment_Diff extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Bundle keys shared by newInstance, which writes the two parameters, and onCreate, which
     * reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String TAG = "MobileVerificationFragment_Diff";

    private String mParam1;
    private String mParam2;

    private CustomImageEditText mPhoneNumEdit;
    private CustomImageEditText mVerificationCodeEdit;//验证码
    private CustomImageEditText mPasswordEdit;//密码
    private CustomImageEditText mPasswordEnsureEdit;//确认密码
    private Button mVerifcodeGotBtn;
    /**
     * Set in initFragment and used to show the error line and to enable or disable the register
     * button.
     */
    private RegisterActivity mActivity;
    private View mContainer;//Fragment根布局

    /**
     * All three flags start true, so no error shows before any server reply. Response handlers
     * change the first two, and checkInputVail changes isPasswordVail.
     */
    private boolean isVerifCodeTrue = true;//验证码正确
    private boolean isUserNameVail = true;//手机号未被注册
    private boolean isPasswordVail = true;//密码合法

    /**
     * Stored with setTag on the matching EditText in initFragment.
     */
    private final int phoneNumEditTag = 0;
    private final int verifCodeEditTag = 1;
    private final int passwordEditTag = 2;
    private final int passwordEnsureEditTag = 3;
    /**
     * Seconds elapsed in the countdown. mHandler increments it, and any value of 120 or more ends
     * the countdown on the next tick. Response handlers set it to 120 to stop early and to 0 to
     * start over.
     */
    private int verificationGetPts = 0;//获取验证码后倒计时长

    /**
     * Created without a Looper argument, so it runs on the thread that built the fragment. Each
     * message 0 is one tick: with the counter at 0, the first tick makes it 1, shows 119s and
     * schedules the next tick 1000 ms later. At 120 it restores the button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                verificationGetPts++;
                // Tick 119 still shows 1s. The tick that reaches 120, or any tick after the
                // counter was forced to 120 (giving 121), restores the button.
                if (verificationGetPts < 120) {
                    mVerifcodeGotBtn.setEnabled(false);
                    mVerifcodeGotBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_next_btn_unable_background));
                    mVerifcodeGotBtn.setText("等待验证码（" + (120 - verificationGetPts) + "s)");
                    mVerifcodeGotBtn.setTextColor(getResources().getColor(R.color.gray));
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    mVerifcodeGotBtn.setEnabled(true);
                    mVerifcodeGotBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_get_btn_background));
                    mVerifcodeGotBtn.setText("获取");
                    mVerifcodeGotBtn.setTextColor(getResources().getColor(R.color.white));
                    // Drops any tick still queued so that two countdowns cannot interleave, then
                    // resets the counter so the next press starts from 120 again.
                    mHandler.removeMessages(0);
                    verificationGetPts = 0;
                }
            }
        }
    };

    public MobileVerificationFragment_Diff() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MobileVerificationFragment_Diff.
     */
    public static MobileVerificationFragment_Diff newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle rather than fields, so they survive the
        // system recreating the fragment.
        MobileVerificationFragment_Diff fragment = new MobileVerificationFragment_Diff();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContainer = inflater.inflate(R.layout.fragment_mobile_verification, container, false);
        // Views and listeners must be bound before the view is returned, because the getters and
        // watchers read these fields.
        initFragment(mContainer);
        return mContainer;
    }

    /**
     * Forwards the Uri to the host only while it is attached; after onDetach the listener is null
     * and the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host does not implement the callback interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        // Clears queued countdown ticks so none touches the button after detach. Nulling mHandler
        // makes CheckUserExistResponseHandler skip starting a countdown if its reply arrives
        // later.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void onClick(View v) {
        // Only the get-code button is registered with this listener, in initFragment.
        switch (v.getId()) {
            case R.id.mobile_verification_fragment_verification_code_get_btn:
                // Hides the soft keyboard before validating, so the toast and the countdown are
                // visible.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow()
                                .getDecorView().getWindowToken(),
                        0);
                // The empty case is checked first, so the user sees "not entered" rather than
                // "invalid number".
                if (String.valueOf(mPhoneNumEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "手机号码未输入", Toast.LENGTH_SHORT);
                    return;
                }
                if (!CheckUtil.isVailMobileNo(String.valueOf(mPhoneNumEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                    return;
                }

                //检查用户名是否被注册，然后获取验证码
                TrafficAccidentDealHttpClient
                        .isUserExist(String.valueOf(mPhoneNumEdit.getEditText().getText()),
                                new CheckUserExistResponseHandler(mActivity, true));
                // Refreshes the UI at once with the current flags. The isUserExist reply later
                // calls updateRegisterUI again with the updated name flag.
                updateRegisterUI();
                break;
        }
    }

    /**
     * Registered on the phone and code fields in initFragment, but takes no action.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * 更新UI异常提示与按钮颜色
     */
    public void updateRegisterUI() {
        // 改变错误文本内容
        checkInputVail();
        // The checkInputVail call above is made only to refresh isPasswordVail before the error
        // text is built. Its return value is ignored here, and updateRegisterBtn_diff computes it
        // again.
        updateErrorText();
        updateRegisterBtn_diff();
    }


    /**
     * Builds one line for each false flag, in the order name, code, password; for example, a taken
     * number and mismatched passwords give two lines. Hides the error view when all flags are
     * true, and does nothing while mActivity is null.
     */
    private void updateErrorText() {
        StringBuilder errorSB = new StringBuilder("");

        if (mActivity != null) {
            if (isVerifCodeTrue && isUserNameVail && isPasswordVail) {
                mActivity.setErrorText(View.GONE, "");
            } else {
                if (!isUserNameVail) errorSB.append("错误提示:用户已被注册，请更换用户名\r\n");
                if (!isVerifCodeTrue)
                    errorSB.append("错误提示:验证码错误，请重新输入\r\n");
                if (!isPasswordVail)
                    errorSB.append("错误提示:密码输入不一致");

                mActivity.setErrorText(View.VISIBLE, errorSB.toString());
            }
        }
    }

    /**
     * 设置注册按钮状态
     */
    private void updateRegisterBtn_diff() {
        // The register button is enabled only when the inputs are complete and valid and all three
        // flags are true. The action-bar text is hidden in every branch.
        if (!checkInputVail()) {//判断输入合法性
            mActivity.setActionBarOperationTextVisibility(View.GONE);
            mActivity.setRegisterBtnEnable(false);
            return;
        }

        if (!isVerifCodeTrue || !isUserNameVail || !isPasswordVail) {//判断其它条件是否成立
            mActivity.setActionBarOperationTextVisibility(View.GONE);
            mActivity.setRegisterBtnEnable(false);
        } else {
            mActivity.setActionBarOperationTextVisibility(View.GONE);
            mActivity.setRegisterBtnEnable(true);
        }
    }

    private boolean checkInputVail() {
        // Returns true only when the number is valid, the code is non-empty, and both passwords
        // are non-empty and equal. The early returns leave isPasswordVail unchanged; for example,
        // with the confirm field empty, a previous mismatch stays flagged.
        boolean isInputRight = false;


        if (getPhoneNum().length() == 0
                || !CheckUtil.isVailMobileNo(getPhoneNum())
                ) {
            return false;
        }
        if (getVerificationCode().length() == 0)
            return false;
        if (getPassword().length() == 0
                || getPasswordEnsure().length() == 0)
            return false;

        if (!getPassword().equals(getPasswordEnsure())) {
            isPasswordVail = false;
        } else {
            isPasswordVail = true;
            isInputRight = true;
        }

        return isInputRight;
    }

    private void initFragment(View rootView) {
        // Requires the host to be a RegisterActivity, or this cast throws.
        mActivity = (RegisterActivity) getActivity();
        mPhoneNumEdit = (CustomImageEditText) rootView
                .findViewById(R.id.mobile_verification_fragment_phone_number_edit);
        mVerificationCodeEdit = (CustomImageEditText) rootView
                .findViewById(R.id.mobile_verification_fragment_verification_code_edit);
        mPasswordEdit = (CustomImageEditText) rootView
                .findViewById(R.id.mobile_verification_fragment_password_edit);
        mPasswordEnsureEdit = (CustomImageEditText) rootView
                .findViewById(R.id.mobile_verification_fragment_password_ensure_edit);
        mVerifcodeGotBtn = (Button) rootView
                .findViewById(R.id.mobile_verification_fragment_verification_code_get_btn);
        mVerifcodeGotBtn.setOnClickListener(this);

        //设置软键盘类型
        mPhoneNumEdit.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        // The code field gets a numeric keyboard, and the two password fields get masked text
        // input.
        mVerificationCodeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mPasswordEdit.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        mPasswordEnsureEdit.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);

        //设置图片
        mPhoneNumEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mVerificationCodeEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mPasswordEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_password);
        mPasswordEnsureEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_password);

        //设置监听器（验证码只有输入完全才允许进行网络验证）
        mPhoneNumEdit.getEditText().addTextChangedListener(new PhoneNumTextChangedListener());
        mVerificationCodeEdit.getEditText().addTextChangedListener(new CodeTextChangedListener());
        mPasswordEdit.getEditText().addTextChangedListener(new PasswordTextChangedListener());
        // Both password fields share one watcher class, so editing either one re-runs the equality
        // check.
        mPasswordEnsureEdit.getEditText().addTextChangedListener(new PasswordTextChangedListener());
        // Only the background changes: the button stays clickable, and PhoneNumTextChangedListener
        // switches the background once a number is typed.
        mVerifcodeGotBtn.setBackgroundResource(R.drawable.activity_btn_unable_background);

        //设置焦点监听器
        mVerificationCodeEdit.getEditText().setOnFocusChangeListener(this);
        mPhoneNumEdit.getEditText().setOnFocusChangeListener(this);

        mPhoneNumEdit.getEditText().setTag(phoneNumEditTag);
        mVerificationCodeEdit.getEditText().setTag(verifCodeEditTag);
        mPasswordEdit.getEditText().setTag(passwordEditTag);
        mPasswordEnsureEdit.getEditText().setTag(passwordEnsureEditTag);
    }

    /**
     * The host must implement this interface; onAttach enforces it and onButtonPressed forwards to
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private OnFragmentInteractionListener mListener;


    /**
     * Each getter returns null until initFragment has bound its field, and afterwards the field's
     * current text.
     */
    public String getPhoneNum() {
        return mPhoneNumEdit != null ? String.valueOf(mPhoneNumEdit.getEditText().getText()) : null;
    }

    public String getVerificationCode() {
        return mVerificationCodeEdit != null ? String.valueOf(mVerificationCodeEdit.getEditText().getText()) : null;
    }

    public String getPassword() {
        return mPasswordEdit != null ? String.valueOf(mPasswordEdit.getEditText().getText()) : null;
    }

    public String getPasswordEnsure() {
        return mPasswordEnsureEdit != null ? String.valueOf(mPasswordEnsureEdit.getEditText().getText()) : null;
    }

    /**
     * 验证码验证更新UI
     */
    private class CodeTextChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Once the code is longer than 3 characters, every further edit sends a server check.
            // For example, typing "1234" checks at the fourth digit, and "12345" checks again.
            // Shorter input only refreshes the UI, and isVerifCodeTrue keeps its last server
            // result.
            if (getVerificationCode().length() > 3) {
                //检查验证码是否正确
                String verificationCode = String.valueOf(mVerificationCodeEdit
                        .getEditText().getText());
                String phoneNum = String.valueOf(mPhoneNumEdit
                        .getEditText().getText());

                // No request is sent unless the phone field holds a valid mobile number, since the
                // server checks the code against that number.
                if (verificationCode.length() != 0 && phoneNum.length() != 0
                        && CheckUtil.isVailMobileNo(phoneNum)) {
                    TrafficAccidentDealHttpClient
                            .checkVerificationCode(phoneNum, verificationCode,
                                    new CheckVerificationCodeResponseHandler(mActivity));//验证码验证handler
                }


            } else {
                updateRegisterUI();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * 密码验证更新UI
     */
    private class PasswordTextChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit to either password field recomputes the password match, the error text and
            // the button state.
            updateRegisterUI();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * 手机号验证更新UI
     */
    private class PhoneNumTextChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The get-code button's look follows whether the phone field is empty.
            if (s.length()==0) mVerifcodeGotBtn.setBackgroundResource(R.drawable.activity_btn_unable_background);
            else mVerifcodeGotBtn.setBackgroundResource(R.drawable.register_activity_get_btn_background);

            //验证手机号有效性
            if (!CheckUtil.isVailMobileNo(getPhoneNum())) {//手机号输入判断
                // For an invalid or partial number, no request is sent, and isUserNameVail keeps
                // its last value.
                updateRegisterUI();
            } else {
                //检查用户名是否被注册
                LogUtil.e(TAG,"to check username");
                // A valid number triggers a registration lookup with isSendCode false, which only
                // updates isUserNameVail and never requests a code.
                if (getPhoneNum().length() != 0)
                    TrafficAccidentDealHttpClient.isUserExist(getPhoneNum(),
                            new CheckUserExistResponseHandler(mActivity, false));

                // Refreshes the UI now; the server reply refreshes it again.
                updateRegisterUI();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * 根据手机号查询是否注册
     */
    private class CheckUserExistResponseHandler extends
            CustomAsyncHttpHandler {
        private Context context;
        private boolean isSendCode;//true：手机号可注册时发送验证码；false：只检查手机号是否已注册

        public CheckUserExistResponseHandler(Context context, boolean isSendCode) {
            super(context);
            this.context = context;
            this.isSendCode = isSendCode;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "CheckUserExistResponseHandler onSuccess = "
                    + new String(bytes));
            // A TypeToken is needed because Gson cannot recover the Boolean type argument of
            // HttpReply from a plain class literal.
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            Gson gson = new Gson();
            HttpReply<Boolean> mReply = gson.fromJson(
                    new String(bytes), listType);
            // A true result means the number is already registered. A false result clears the name
            // error, and only a button press (isSendCode true) goes on to request a code and start
            // the countdown from 0.
            if (!mReply.isResult()) {//账号可以注册，否则账号已注册，不允许进行下一步。
                isUserNameVail = true;
                if (isSendCode) {
                    // 发送请求获取验证码;
                    TrafficAccidentDealHttpClient.getVerificationCode(String.valueOf(mPhoneNumEdit.getEditText().getText()),
                            new GetVerificationCodeResponseHandler(mActivity));
                    //发送消息更改控件操作
                    if (mHandler != null) {
                        verificationGetPts = 0;
                        mHandler.sendEmptyMessage(0);
                    }
                }
            } else {
                isUserNameVail = false;//账号已被注册
                // Forces the counter to 120, so a countdown already running ends on its next tick
                // and the button becomes usable again.
                verificationGetPts = 120;
            }
            updateRegisterUI();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                              Throwable throwable) {
            if (bytes != null) {
                LogUtil.e(TAG, "CheckUserExistResponseHandler onFailure = " + new String(bytes));
            }
            // The flags are left unchanged on failure; the base handler does the failure
            // reporting.
            super.onFailure(statusCode, headers, bytes, throwable);
        }
    }
    /**
     * 验证码验证
     */
    private class CheckVerificationCodeResponseHandler extends
            CustomAsyncHttpHandler {
        private Context context;

        public CheckVerificationCodeResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "CheckVerificationCodeResponseHandler onSuccess = "
                    + new String(bytes));
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            Gson gson = new Gson();
            HttpReply<Boolean> mReply = gson.fromJson(
                    new String(bytes), listType);
            // The server's Boolean result becomes the code flag, which updateRegisterUI then shows
            // or clears.
            if (mReply.isResult()) {
                isVerifCodeTrue = true;
            } else {
                isVerifCodeTrue = false;
            }

            updateRegisterUI();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                              Throwable throwable) {
            if (bytes != null) {
                LogUtil.e(TAG, "CheckVerificationCodeResponseHandlerForRegister onFailure = "
                        + new String(bytes));
            }
            super.onFailure(statusCode, headers, bytes, throwable);
        }
    }
    /*
   * 发送验证码
   */
    private class GetVerificationCodeResponseHandler extends
            CustomAsyncHttpHandler {

        private Context context;

        public GetVerificationCodeResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "GetVerificationCodeResponseHandler onSuccess = "
                    + new String(bytes));
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            Gson gson = new Gson();
            HttpReply<Boolean> mReply = gson.fromJson(
                    new String(bytes), listType);
            LogUtil.e(TAG, "GetVerificationCodeResponseHandler onSuccess mReply= "
                    + mReply.toString());

            // When the send is refused, the error line is shown and the countdown ends early so
            // the user can retry. updateRegisterUI is not called, so the button state stays as it
            // was.
            if (!mReply.isResult()) {

                if (mActivity != null) {
                    mActivity.setErrorText(View.VISIBLE, "错误提示:发送验证码错误，请稍后重试");

                }
                verificationGetPts = 120;
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            super.onFailure(statusCode, headers, bytes, throwable);
            if (bytes != null) {
                LogUtil.e(TAG, "GetVerificationCodeResponseHandler onFailure = " +
                        new String(bytes));
            }

            // On a transport failure the user gets both a toast with the exception message and the
            // error line, and the countdown is cut short.
            ToastUtil.showText(context, "发送验证码失败，"
                    + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);

            if (mActivity != null) {
                mActivity.setErrorText(View.VISIBLE, "错误提示:发送验证码失败，请稍后重试");
            }
            verificationGetPts = 120;
        }

    }

    /**
     * Lets the host end a running countdown; the button is restored on the next tick, at most
     * about one second later.
     */
    public void setVerifGotReset() {
        verificationGetPts = 120;

    }
}

/*
 * Lets the user choose how to report a case. The no-special-situation button either goes straight
 * to the front-end confirmation flow or first asks the server whether the app is validated before
 * opening the accident situation flow, and the call button dials 122. The User parcel from the
 * launching intent is passed on to whichever flow opens. GetAppValidateResponseHandler dismisses
 * the loading dialog and then either moves on or shows the server's message.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.accidentReport.AccidentSituationActivity1_Diff;
import cn.com.pelrara.securities_police.ui.front_endConfirm.AccidentSituationActivity1_Front;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class CaseReportActivity extends BaseActivity implements View.OnClickListener{

    //1:是否为前端确认流程
    public final static String INTENT_BUNDLE_KEY_IS_FRONT = "front";
    //2:网上交警
    private RelativeLayout mOnlinePliceRlt;
    //3:无特殊情况
    private Button mNoSpecialBtn;
    //4:事故案件
    private RelativeLayout mAccidentCaseRlt;
    //5:拨打电话
    private Button      mCallBtn;
    //6:用户信息
    private User mUser;
    //7:加载框
    private ProgressDialog mLoading;

     //日志信息
    private final static String TAG = "CaseReportActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_report);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        Intent intent = getIntent();
        // mUser stays null when the intent carries no extras; the access-token request and both
        // follow-up flows read it.
        if(intent !=null && intent.getExtras()!=null ) {
            mUser = intent.getExtras().getParcelable("user");
            LogUtil.e(TAG, "user =" + mUser);
        }
        mLoading= new ProgressDialog(this);
        mNoSpecialBtn = (Button)findViewById(R.id.accident_report_activity_no_special_btn);
        mCallBtn = (Button)findViewById(R.id.accident_report_activity_call_btn);
        mNoSpecialBtn.setOnClickListener(this);
        mCallBtn.setOnClickListener(this);

        mOnlinePliceRlt = (RelativeLayout)findViewById(R.id.accident_report_activity_online_plice_rlt);
        mAccidentCaseRlt= (RelativeLayout)findViewById(R.id.accident_report_activity_accident_case_rlt);
        mOnlinePliceRlt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.accident_report_activity_online_plice_rlt://网上交警
            {
                // Shows only a toast saying the feature is not yet available.
                ToastUtil.showText(this,"暂未开放,敬请期待!", 0);

            }
            break;
            case R.id.accident_report_activity_no_special_btn://无特殊情况
            {


                // The presence of the front extra, not its value, selects the front-end
                // confirmation flow. Without it the server check runs, and the loading dialog
                // stays up until the handler responds.
                if (!getIntent().hasExtra(INTENT_BUNDLE_KEY_IS_FRONT)){
                    TrafficAccidentDealHttpClient.getAppValidated(mUser.getmAccessToken(),
                            new GetAppValidateResponseHandler(this));
                    mLoading.show();
                }else{
                    Intent intent = new Intent(this, AccidentSituationActivity1_Front.class);
                    //创建Bundle
                    Bundle b = new Bundle();
                    b.putParcelable("user",mUser);
                    intent.putExtras(b);
                    startActivity(intent);
                }

            }
            break;
            case R.id.accident_report_activity_call_btn:{
                // When CALL_PHONE is not granted, the tap does nothing; no permission request is
                // made here.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL , Uri.parse("tel:122")));
                }

            }
            break;
            default:
                break;
        }
    }

    //写一个接口回调，查看这次上报是否《无责快处》的resonpse回调事件
    private  class GetAppValidateResponseHandler extends CustomAsyncHttpHandler{

        private Context context;
        public GetAppValidateResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            super.onSuccess(i, headers, bytes);

            LogUtil.e(TAG, "GetAppValidateResponseHandler onSuccess " + " reply=" + new String(bytes));
            mLoading.dismiss();
            // The reply is parsed as HttpReply<Boolean>. Malformed JSON or a null reply returns
            // silently, with the dialog already dismissed, and leaves the user on this screen.
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            HttpReply<Boolean> mReply;
            try {
                mReply = new Gson().fromJson(new String(bytes), listType);
            } catch (JsonParseException e) {
                return;
            }
            if (mReply == null) {
                return;
            }
            // Boolean.TRUE.equals treats a null result the same as false, so only an explicit true
            // moves on; otherwise the server's message is shown as a toast.
            if (Boolean.TRUE.equals(mReply.isResult())){
                Intent intent = new Intent(CaseReportActivity.this, AccidentSituationActivity1_Diff.class);
                //创建Bundle
                Bundle b = new Bundle();
                b.putParcelable("user",mUser);
                intent.putExtras(b);
                startActivity(intent);
            }else{
                ToastUtil.showText(context,mReply.getMessage(), 0);
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            super.onFailure(i, headers, bytes, throwable);
            LogUtil.e(TAG, "GetAppValidateResponseHandler onFailure " + " reply=" + throwable.getMessage());
            // A network or HTTP failure still opens the accident situation flow, just as a
            // validated reply does, so an unreachable server does not stop the report.
            mLoading.dismiss();
            Intent intent = new Intent(CaseReportActivity.this, AccidentSituationActivity1_Diff.class);
            //创建Bundle
            Bundle b = new Bundle();
            b.putParcelable("user",mUser);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

}

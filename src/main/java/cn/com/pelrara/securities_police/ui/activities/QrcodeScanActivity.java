/*
 * Scans a QR code with the camera, sends the decoded text with an access token to fetch the other
 * party's vehicle share info, and hands that info back to the calling activity. onCreate sets up a
 * full-screen window and the close button and reads the token from the launching intent, while
 * onResume and onPause register this activity as the scan result handler and start or stop the
 * camera. Each decoded result shows a loading dialog and starts one request. The inner handler
 * either finishes with RESULT_OK and the info under INTENT_KEY_SHARE_INFO, or shows a toast and
 * resumes the camera preview so another code can be scanned.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.VehicleShareInfo;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;

import java.lang.reflect.Type;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.apache.http.Header;

public class QrcodeScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
	private final String TAG = "QrcodeScanActivity";
	private ZXingScannerView mScannerView;
	private ImageView mDismissImg;
	
	private String accessToken;
	
	private ProgressDialog mLoadingDialog;
	private VehicleShareInfo mVehicleShareInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//全屏显示并隐藏导航栏
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		// Low profile dims the system bars through the window attributes; the navigation bar is
		// hidden on the decor view, and the status bar is hidden by the fullscreen flag.
		winParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		window.setAttributes(winParams);
		window.getDecorView().
		setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_qrcode_scan);
		mScannerView = (ZXingScannerView) findViewById(R.id.qrcode_scan_view);   
		mDismissImg = (ImageView) findViewById(R.id.qrcode_scan_window_dismiss_img);
		mDismissImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QrcodeScanActivity.this.finish();
			}
		});
		
		// If the launcher did not supply this extra the token is null, and it is still passed
		// unchanged to the request.
		accessToken = getIntent().getStringExtra(INTENT_KEY_ACCESS_TOKEN);
		mLoadingDialog = new ProgressDialog(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
		mScannerView.startCamera();          // Start camera on resume
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mScannerView.stopCamera();           // Stop camera on pause
	}
	
	@Override
	public void handleResult(Result rawResult) {
		LogUtil.e(TAG, rawResult.getText());
		LogUtil.e(TAG, rawResult.getBarcodeFormat().toString());
		
		// The dialog stays up until one of the handler callbacks dismisses it; the preview is
		// resumed only on failure, so no further result is handled while this request is pending.
		mLoadingDialog.show();
		TrafficAccidentDealHttpClient.getVehchileShareInfo(accessToken, rawResult.getText(), new GetVehchileInfoHandler(this));
	}
	
	/**
	 * Network callback for the vehicle lookup: it closes the screen with a result on success, or
	 * lets the user scan again on any error.
	 */
	private class GetVehchileInfoHandler extends CustomAsyncHttpHandler {
		private Context context;

		public GetVehchileInfoHandler(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LogUtil.e(TAG, "GetVehchileInfoHandler success =" + new String(responseBody));
			mLoadingDialog.dismiss();
			// An anonymous TypeToken subclass keeps the generic argument, so Gson builds the
			// payload as a VehicleShareInfo and not as a raw map.
			Type listType=new TypeToken<HttpReply<VehicleShareInfo>>(){}.getType();
			HttpReply<VehicleShareInfo> mReplay =  new Gson().fromJson(new String(responseBody), listType);
			if(!mReplay.isHasError()){
				mVehicleShareInfo = mReplay.isResult();
				ToastUtil.showText(context, "成功获取当事人车辆信息", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				// The caller reads the returned info from the result intent under this key.
				intent.putExtra(INTENT_KEY_SHARE_INFO, mVehicleShareInfo);
				setResult(Activity.RESULT_OK, intent);
				QrcodeScanActivity.this.finish();
				
			} else {
				ToastUtil.showText(context, "获取当事人车辆信息失败，请稍后重试", Toast.LENGTH_SHORT);
				// Resuming the preview lets the same screen take another scan without being
				// reopened.
				mScannerView.resumeCameraPreview(QrcodeScanActivity.this);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LogUtil.e(TAG, "GetVehchileInfoHandler failure =" + error.getMessage());
			// The base handler runs its own failure handling first; this method then closes the
			// dialog and reopens the camera.
			super.onFailure(statusCode, headers, responseBody, error);
			mLoadingDialog.dismiss();
			ToastUtil.showText(context, "获取当事人车辆信息失败，" + error.getMessage() + "," + "请稍后重试", Toast.LENGTH_SHORT);
			mScannerView.resumeCameraPreview(QrcodeScanActivity.this);
		}
	}
	/**
	 * These are instance fields, not static, so a caller cannot read them from the class and has
	 * to use the same literal strings.
	 */
	public final String INTENT_KEY_ACCESS_TOKEN = "access_token";
	public final String INTENT_KEY_SHARE_INFO = "share_info";
}

/*
 * Fetches and shows the three surveillance photos of one illegal case. onCreate reads the
 * IllegalCase (the Serializable extra "illegalCase") and the access token, then initViews binds
 * three ImageViews and calls getIllegalImages. That method opens a progress dialog and sends a GET
 * for the case's photos. The handler parses the raw JSON itself, decodes photo1 to photo3 into
 * bitmaps and sets each one that is not null; the dialog is closed on both success and failure.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.IllegalCase;
import cn.com.pelrara.securities_police.model.http.RequestParam;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.Base64ImageConverter;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class illegalPhotoActivity extends BaseActivity {

    /**
     * Callers must set this token extra along with "illegalCase"; it goes to the HTTP client with
     * the request.
     */
    public static final String INTENT_KEY_ACCESSTOKEN = "access_token";

    private IllegalCase mCase;

    private String accessToken;

    private ImageView illegalImageView1;

    private ImageView illegalImageView2;

    private ImageView illegalImageView3;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_photo);
        SystemBarTintManagerUtil
                .setStatusBarColor(this, R.color.transparent_status_bar);
        // getIllegalImages reads the serial id from mCase without a check, so this extra must be
        // present.
        mCase = (IllegalCase) getIntent().getSerializableExtra("illegalCase");
        accessToken = getIntent().getStringExtra(INTENT_KEY_ACCESSTOKEN);
        // The views are bound before the request starts, so the handler always has its ImageViews
        // to fill.
        initViews();
    }

    private void initViews() {
        illegalImageView1 = (ImageView) findViewById(R.id.illegal_photo1);
        illegalImageView2 = (ImageView) findViewById(R.id.illegal_photo2);
        illegalImageView3 = (ImageView) findViewById(R.id.illegal_photo3);
        getIllegalImages();
    }

    private void getIllegalImages() {
        // The path is relative; for example, serial id 42 gives "m/traffic/surveillancephoto/42".
        String urlString = "m/traffic/surveillancephoto/" + mCase.getSerialid();
        RequestParam param = new RequestParam(urlString);
        // Indeterminate and not cancelable, so the user can't close it; only the handler's dismiss
        // calls do.
        progressDialog = ProgressDialog.show(this, "Loading...", "加载违法图片...", true, false);
        TrafficAccidentDealHttpClient.requestGet(param, accessToken, new BaseJsonHttpResponseHandler() {
            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject jsonResult = new JSONObject(rawJsonResponse);
                    // A missing key throws JSONException. The catch shows a message and the flow still
                    // reaches dismiss below.
                    boolean haserror = jsonResult.getBoolean("hasError");
                    // "result" is read before hasError is tested, so a reply without "result" goes
                    // to the catch even when hasError is true.
                    JSONObject resultData = jsonResult.getJSONObject("result");
                    // When hasError is true, no image is set and no message appears; only the
                    // dialog closes.
                    if (haserror == false) {
                        // Each photo is decoded on its own; a null bitmap leaves that view with
                        // its layout image, so a partial result still shows the photos that
                        // decoded.
                        Bitmap bitmap1 = Base64ImageConverter.convertStringToImage(
                                resultData.getString("photo1"));
                        Bitmap bitmap2 = Base64ImageConverter.convertStringToImage(
                                resultData.getString("photo2"));
                        Bitmap bitmap3 = Base64ImageConverter.convertStringToImage(
                                resultData.getString("photo3"));
                        if (bitmap1 != null) {
                            illegalImageView1.setImageBitmap(bitmap1);
                        }
                        if (bitmap2 != null) {
                            illegalImageView2.setImageBitmap(bitmap2);
                        }
                        if (bitmap3 != null) {
                            illegalImageView3.setImageBitmap(bitmap3);
                        }

                    }
                } catch (JSONException e) {
                    ToastUtil.showText(illegalPhotoActivity.this, "加载违法图片失败", Toast.LENGTH_SHORT);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // On failure the dialog closes with no message, and the views keep their layout
                // images.
                progressDialog.dismiss();
            }
        });
    }
}

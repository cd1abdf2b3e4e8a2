/*
 * Shows a responsibility certificate PDF whose URL arrives in the certification_url extra. The
 * file is cached at a path that CertificationFileManager derives from the URL. If the file already
 * exists it opens at once. Otherwise TrafficHttpClient downloads it, PdfDownLoadSubscriber writes
 * the body to that path, and a message to mHandler loads the file and hides the loading dialog. A
 * missing extra or a download error shows a toast and finishes the activity.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.http.TrafficHttpClient;
import cn.com.pelrara.securities_police.model.util.CertificationFileManager;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.joanzapata.pdfview.PDFView;

import java.io.File;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * 描述 : 责任认定书界面
 */
public class CertificationActivity extends BaseActivity {
    public final String INTENT_EXTRA_CERTIFICATION_URL = "certification_url";
    private final int MESSAGE_WHAT_LOAD_PDF = 0;
    private String certificationUrl;
    private ProgressDialog mLoading;
    private PDFView mPdfView;
    private File file;
    //下载完成后加载PDF
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_WHAT_LOAD_PDF) {
                mPdfView.fromFile(file).enableSwipe(true).load();
                mLoading.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        mPdfView = (PDFView) findViewById(R.id.certification_activity_web);
        if (getIntent() != null && getIntent().hasExtra(INTENT_EXTRA_CERTIFICATION_URL)) {
            certificationUrl = getIntent().getStringExtra(INTENT_EXTRA_CERTIFICATION_URL);
        } else {
            ToastUtil.showText("获取责任认定书失败");
            finish();
            return;
        }
        // The directory must exist before a download writes into it.
        CertificationFileManager.createCertificationFileDir();
        mLoading = new ProgressDialog(this);
        mLoading.show();
        file = new File(CertificationFileManager.getPdfPath(certificationUrl));
        if (file.exists()) {
            mPdfView.fromFile(file).enableSwipe(true).load();
            mLoading.dismiss();
        } else {
            TrafficHttpClient.getInstance().downLoadFile(new PdfDownLoadSubscriber(), certificationUrl);
        }

    }

    private class PdfDownLoadSubscriber extends Subscriber<ResponseBody> {
        @Override
        public void onCompleted() {
            mLoading.dismiss();
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e("CertificationActivity", "PdfDownLoadSubscriber onError Throwable = " + e.toString());
            ToastUtil.showText("获取责任认定书失败");
            mLoading.dismiss();
            // On a download error the activity closes instead of leaving an empty viewer open.
            finish();
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            LogUtil.e("CertificationActivity", "PdfDownLoadSubscriber onNext responseBody = " + responseBody.toString());
            // The message is sent only after the write call returns, and the file is written to
            // the same path that onCreate checks, so a later launch opens the cached copy.
            TrafficHttpClient.getInstance().writeResponseBodyToDisk(responseBody, CertificationFileManager.getPdfPath(certificationUrl));
            mHandler.sendEmptyMessage(MESSAGE_WHAT_LOAD_PDF);
        }
    }
}

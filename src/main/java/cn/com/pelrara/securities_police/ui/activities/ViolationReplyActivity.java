/*
 * Shows one Violation passed in the launching intent: its description and reply as underlined
 * text, and up to three images in a swipeable banner. onCreate binds the views and reads the
 * parcelable, then fills the text and builds a URL list from the image fields that are not null.
 * The banner asks the anonymous creator for ReplyImageHolderView instances; each one inflates a
 * page in createView, and UpdateUI loads that page's URL into it. If the extra is absent, the
 * views keep their layout contents and setPages is never called.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.Violation;
import cn.com.pelrara.securities_police.model.util.GlideUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.DepthPageTransformer;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;

public class ViolationReplyActivity extends BaseActivity {

    /**
     * Callers put the Violation under this key; onCreate reads it with getParcelableExtra, so the
     * value must be Parcelable.
     */
    public static final String INTENT_KEY_VIOLATION_REPLY = "violation_reply";

    private ConvenientBanner mImgBanner;

    private TextView mDescriptionText;

    private Violation mReply;

    private TextView mReplyText;

    /**
     * One banner page: createView inflates the page and keeps its ImageView in mHeadImg, and
     * UpdateUI reuses that same ImageView for whatever URL is bound, so one holder shows one page
     * at a time.
     */
    private class ReplyImageHolderView implements Holder<String> {

        private Context context;

        private View container;

        private ImageView mHeadImg;

        public ReplyImageHolderView(Context context) {
            this.context = context;
        }

        @Override
        public View createView(Context context) {
            // With a null root, the item layout's own root layout parameters are not applied.
            container = LayoutInflater.from(context).inflate(R.layout.violation_reply_item, null);
            mHeadImg = (ImageView) container.findViewById(R.id.reply_item_image);
            // CENTER_CROP fills the page and crops any overflow, so images with different aspect
            // ratios all cover the frame.
            mHeadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return container;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // A new loader is made on every bind, and it gets the activity rather than the context
            // argument.
            GlideUtil glideUtil = new GlideUtil();
            glideUtil.LoadHttpImg(ViolationReplyActivity.this, data, mHeadImg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_reply);
        SystemBarTintManagerUtil
                .setStatusBarColor(this, R.color.transparent_status_bar);
        mImgBanner = (ConvenientBanner) findViewById(R.id.violation_activity_convenientBanner);
        mDescriptionText = (TextView) findViewById(R.id.violation_activity_description_text);
        mReplyText = (TextView) findViewById(R.id.violation_activity_reply_text);
        if (getIntent() != null) {
            // mReply stays null when the extra is missing, and then nothing below runs.
            mReply = getIntent().getParcelableExtra(INTENT_KEY_VIOLATION_REPLY);
        }
        if (mReply != null) {
            mDescriptionText.setText(mReply.description);
            // The reply is set only when it is neither null nor the literal text "null"; otherwise
            // the view keeps its layout text.
            if (mReply.reply != null && !mReply.reply.equals("null")) {
                mReplyText.setText(mReply.reply);
            }
            // 给TextView添加下滑线
            mReplyText.getPaint().setFlags(mReplyText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The underline flag is added to the paint's existing flags; the others are kept.
            mDescriptionText.getPaint().setFlags(mDescriptionText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // URLs are added in the order 1, 2, 3, skipping nulls, so the list holds zero to three
            // entries; for example, with only imageUrl1 and imageUrl3 set, urls is [imageUrl1,
            // imageUrl3] and the banner shows two pages.
            ArrayList<String> urls = new ArrayList<>();
            if (mReply.imageUrl1 != null) {
                urls.add(mReply.imageUrl1);
            }
            if (mReply.imageUrl2 != null) {
                urls.add(mReply.imageUrl2);
            }
            if (mReply.imageUrl3 != null) {
                urls.add(mReply.imageUrl3);
            }
            // The indicator, alignment and transformer calls chain on the value setPages returns.
            mImgBanner.setPages(
                    new CBViewHolderCreator<ReplyImageHolderView>() {
                        @Override
                        public ReplyImageHolderView createHolder() {
                            return new ReplyImageHolderView(ViolationReplyActivity.this);
                        }
                    }, urls)
                    // 设置指示器
                    .setPageIndicator(
                            new int[]{
                                    R.drawable.reply_indicator,
                                    R.drawable.reply_indicator_choosed
                            })
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageTransformer(new DepthPageTransformer());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Shows one traffic news item received as the Serializable extra "trafficNews": its time,
 * publisher, content and title go into text views, and its picture is loaded into the image view
 * through GlideUtil.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.TrafficNews;
import cn.com.pelrara.securities_police.model.util.GlideUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;

/**
 * 交通新闻详情
 */
public class TrafficNewsDetailActivity extends BaseActivity {

    private TextView mTimeText;
    private TextView mOrganText;
    private TextView mContentText;
    private TextView mTitleView;
    private TrafficNews mNews;
    private TextView mImageSource;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        SystemBarTintManagerUtil.setStatusBarColor(TrafficNewsDetailActivity.this, R.color.transparent_status_bar);
        mTimeText = (TextView) findViewById(R.id.news_detail_time);
        mOrganText = (TextView) findViewById(R.id.news_detail_organ);
        mContentText = (TextView) findViewById(R.id.news_detail_content);
        mTitleView = (TextView) findViewById(R.id.news_detail_title);
        mImageSource = (TextView) findViewById(R.id.news_detail_imagesource);
        mImageView = (ImageView) findViewById(R.id.news_detail_image);
        Intent intent = getIntent();
        // The extra must be present; the next lines call getters on mNews without a null check.
        mNews = (TrafficNews) intent.getSerializableExtra("trafficNews");
        mTimeText.setText(mNews.getCreateTime());
        mOrganText.setText(mNews.getPublisher());
        mContentText.setText(mNews.getContent());
        mTitleView.setText(mNews.getTitle());
        // GlideUtil loads the picture from its web address into mImageView after the text fields
        // are set.
        new GlideUtil().LoadHttpImg(this, mNews.getPicture(), mImageView);
    }
}

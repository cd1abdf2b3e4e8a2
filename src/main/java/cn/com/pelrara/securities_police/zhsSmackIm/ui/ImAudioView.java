package cn.com.pelrara.securities_police.zhsSmackIm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.MeasureUtil;

/**
 * 文件名：ImAudioView
 * 功能： math audio duration
 */

public class ImAudioView extends RelativeLayout {

    public static final float MIN_VIEW_WIDTH_DP = 60;
    public static final float DEFAULT_VIEW_HEIGHT_DP = 30;
    //默认最大录音时长 1min30s
    public static int DEFAULT_MAX_AUDIO_SECONDS = 90;
    private Context context;


    /**
     * -1 means no duration has been set yet; onMeasure then uses the minimum width.
     */
    public int audioDuration = -1;


    private RelativeLayout container;
    private RelativeLayout mBg;
    private ImageView audioTag;
    private TextView audioTimeText;


    public ImAudioView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ImAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ImAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        container = (RelativeLayout) inflater.inflate(R.layout.sample_im_audio_view, this, true);

        mBg = (RelativeLayout) container.findViewById(R.id.im_audio_view_container);
        audioTag = (ImageView) container.findViewById(R.id.im_audio_view_audio_tag);
        audioTimeText = (TextView) container.findViewById(R.id.im_audio_view_audio_time_text);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size chosen by super.onMeasure is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are just made to fill our space.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        //高度固定，宽度随音频时长在最小宽度与可用宽度之间线性变化
        int selfWidth, selfHeight;
        selfHeight = (int) MeasureUtil.dpToPx(context, DEFAULT_VIEW_HEIGHT_DP);

        // Under 5 s, including the unset -1, the minimum width is used. Above the maximum, the
        // full spec width is used.
        if (audioDuration < 5) {
            selfWidth = (int) MeasureUtil.dpToPx(context, MIN_VIEW_WIDTH_DP);
        } else if (audioDuration > DEFAULT_MAX_AUDIO_SECONDS) {
            selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Multiplying before dividing keeps integer precision. Example: spec width 1000 px,
            // minimum 120 px (60 dp at density 2), 45 s gives (1000-120)*45/90 + 120 = 560 px.
            selfWidth = (MeasureSpec.getSize(widthMeasureSpec) - (int) MeasureUtil.dpToPx(context, MIN_VIEW_WIDTH_DP)) * audioDuration / DEFAULT_MAX_AUDIO_SECONDS
                    + (int) MeasureUtil.dpToPx(context, MIN_VIEW_WIDTH_DP);
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }


    /**
     * Determines the width of this view
     *
     * @param defaultSize A sizes to return if there is no constraint
     * @param measureSpec A measureSpec packed int into which a size is
     *                    encoded. If using a EXACTLY or AT_MOST MeasureSpec these methods
     *                    will honor the size encoded in the spec
     * @return The size of this view
     */
    public int measureDimension(int defaultSize, int measureSpec) {

        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //We can be as big as we want to, up to specSize
            result = Math.min(result, specSize);
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
        // Shown in the form "12s'".
        audioTimeText.setText(audioDuration + "s'");

        invalidate();
    }


    public AnimationDrawable getAudioAnimation() {
        // The cast requires the audio tag's drawable in sample_im_audio_view to be an
        // AnimationDrawable; otherwise it throws ClassCastException.
        return (AnimationDrawable) audioTag.getDrawable();
    }
}

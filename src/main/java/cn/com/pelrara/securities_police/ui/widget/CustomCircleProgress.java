/*
 * Draws a ring-style progress gauge: a 270-degree track open at the bottom, a gradient arc over it
 * whose sweep is progress scaled against max, and round dots capping the ends. onLayout fixes the
 * centre from the view's size. onDraw rebuilds every paint and all the geometry from the fields on
 * each pass, so setProgress and setMax redraw straight away.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import cn.com.pelrara.securities_police.R;

/**
 * 自定义进度圆环
 *
 */
public class CustomCircleProgress extends View {
    private final String TAG = "CustomCircleProgress";
    /**半径**/
    private int CircleRadius = 322;
    /**中心坐标**/
    private int  CircleCenterX = 0;
    private int  CircleCenterY = 0;
    private int  progressWidth = 44;
    private int progress = 100;
    private int max = 300;

    public CustomCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCircleProgress(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        // Centred horizontally and placed at one third of the height; for example, a 1080 by 1500
        // view gives a centre of (540, 500).
        CircleCenterX = (right - left)/2;
        CircleCenterY = (bottom - top) *1/3;

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mArcPaint = new Paint();
        //设置阴影半径、偏移和阴影颜色
        mArcPaint.setShadowLayer(150, 10, 10, Color.BLACK);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeWidth(progressWidth);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(getResources().getColor(R.color.circle_progress_bg));
        RectF rect = new RectF(CircleCenterX - CircleRadius , CircleCenterY - CircleRadius, CircleCenterX + CircleRadius, CircleCenterY + CircleRadius);
        // Canvas angles run clockwise from three o'clock, so starting at 135 degrees and sweeping
        // 270 ends at 45 degrees, which leaves the bottom quarter open.
        canvas.drawArc(rect, 135, 270, false, mArcPaint);

        // Track start at 135 degrees: cos 135 equals -sin 45 and sin 135 equals cos 45, so this is
        // the lower-left end, rounded by a dot of half the stroke width.
        double radiousX = CircleCenterX -  Math.sin(Math.toRadians(45)) * CircleRadius  ;
        double  radiousY = CircleCenterY +  Math.cos(Math.toRadians(45)) * CircleRadius;
        Paint mArcRadoiusPaint = new Paint();
        mArcRadoiusPaint.setColor(getResources().getColor(R.color.circle_progress_bg));
        canvas.drawCircle((float) radiousX, (float) radiousY, progressWidth/2, mArcRadoiusPaint);
        // Mirror point at 45 degrees, the lower-right end, sharing the same y.
        double endadiousX = CircleCenterX +  Math.sin(Math.toRadians(45)) * CircleRadius  ;
        canvas.drawCircle((float) endadiousX, (float) radiousY, progressWidth/2, mArcRadoiusPaint);


        Paint mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(progressWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        //设置渐变色，第一个数组为颜色，第二个数组为对应的位置
        SweepGradient sweepGradient = new SweepGradient(CircleCenterX, CircleCenterY,
                new int[]{getResources().getColor(R.color.circle_start), getResources().getColor(R.color.circle_end),getResources().getColor(R.color.circle_start)}, new float[]{0.375f,0.75f,1.125f});
        mProgressPaint.setShader(sweepGradient);

        // Integer sweep: with the defaults, 100 * 270 / 300 = 90 degrees. max must not be zero, or
        // this division throws ArithmeticException.
        canvas.drawArc(rect, 135, progress * 270 / max , false, mProgressPaint);

        // The end dot follows the arc's tip at 135 plus the sweep; for a 90-degree sweep that is
        // 225 degrees, the upper-left.
        double endRadiousX = CircleCenterX + Math.cos(Math.toRadians(progress * 270 / max + 135)) * CircleRadius  ;
        double endRadiousY = CircleCenterY + Math.sin(Math.toRadians(progress * 270 / max + 135)) * CircleRadius;
        Paint mProgressRadoiusPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressRadoiusPaint.setShader(sweepGradient);
        canvas.drawCircle((float) endRadiousX, (float) endRadiousY, progressWidth/2, mProgressRadoiusPaint);
        // Drawn at the same spot and size as the grey start dot, so the gradient dot covers it.
        canvas.drawCircle((float) radiousX, (float) radiousY, progressWidth/2, mProgressRadoiusPaint);

    }
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(int progressWidth) {
        // The new width appears on the next draw, such as the one a later setProgress or setMax
        // call requests.
        this.progressWidth = progressWidth;
    }

    public int getCircleRadius() {
        return CircleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        CircleRadius = circleRadius;
    }
}

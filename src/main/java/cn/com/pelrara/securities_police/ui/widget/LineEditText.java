/*
 * Draws an EditText as ruled paper. Horizontal lines run under every text line and continue down
 * to fill the view's height even when there is little text, and the standard EditText drawing then
 * puts the text on top.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 *带下划线的输入框
 */
public class LineEditText extends EditText {
    private final int DEFAULT_PAINT_COLOR = 0xffe6e8ea;
    private float margin = 5f;
    private Paint linePaint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(DEFAULT_PAINT_COLOR);

    }
/***
 * 将textview中的文字设置在横线上面
*/

    @Override
    public void onDraw(Canvas canvas) {

        int count = getLineCount();
        int height = getHeight();

        int line_height = getLineHeight();

        // Lines needed to fill the view: for example, a height of 200 and a line height of 40 give
        // 6, so short text still gets a full page of rules.
        int count2 = height / line_height + 1;

        if (count < count2) {
            count = count2;
        }

        // Starts at the top compound padding; each loop step moves down one line height, which
        // places a rule under each text line.
        int baseline = getCompoundPaddingTop();

        /*** 开始画线 */
        canvas.drawLine(0 + getPaddingLeft(), getPaddingTop() + baseline - getPaddingBottom(), getRight() - getPaddingLeft(), getPaddingTop() + baseline - getPaddingBottom(), linePaint);
        for (int i = 0; i < count; i++) {
            baseline += line_height;
            canvas.drawLine(0 + getPaddingLeft(), getPaddingTop() + baseline - getPaddingBottom(), getRight() - getPaddingLeft(), getPaddingTop() + baseline - getPaddingBottom(), linePaint);
            canvas.save();
        }

        /*** 开始画笔绘制文字 */
        setPadding((int) margin + 10, 0 , 0, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}

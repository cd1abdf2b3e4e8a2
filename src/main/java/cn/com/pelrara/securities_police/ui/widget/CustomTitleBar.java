/*
 * Builds a custom title bar: a status-bar spacer above a row holding a back label, a title, an
 * operation label and an operation icon. The constructor inflates the layout, reads text, colours,
 * sizes and visibility flags from the CustomActionBar attributes, and installs a default back
 * action. onMeasure then resizes the spacer to the status bar height so the row sits below it.
 * Setters let screens change the title and the click handlers at run time.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;

/**
 * 自定义titlebar
 *
 */
public class CustomTitleBar extends RelativeLayout {
    /**
     * Static, so all instances share it, and each constructor overwrites it with the height from
     * SystemBarTintManagerUtil.
     */
    private static int statusHeight;
    private TextView backTextView;
    private TextView titleTextView;
    private TextView operationTextView;
    private ImageView operationImg;
    private View container;
    private View statusContainer;
    private Context context;

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        statusHeight = SystemBarTintManagerUtil.getStatusHeight(context);
        // With attachToRoot true, inflate returns this layout, so container is this view; the
        // inflated root becomes child 0, which onMeasure relies on.
        container = LayoutInflater.from(context).inflate(R.layout.custom_action_bar, this, true);

        statusContainer = findViewById(R.id.tv_status_view);

        backTextView = (TextView) findViewById(R.id.tv_action_bar_back);
        titleTextView = (TextView) findViewById(R.id.tv_action_bar_title);
        operationTextView = (TextView) findViewById(R.id.tv_action_bar_operation);
        operationImg = (ImageView) findViewById(R.id.tv_action_bar_operation_img);

        // Attributes are read by position in the CustomActionBar styleable array, so reordering
        // that declaration changes which value each index returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomActionBar);
        //中间title文字
        String titleText = typedArray.getString(0);
        int titleColor = typedArray.getColor(1, Color.WHITE);
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
        // rather than sp.
        float titleSize = typedArray.getDimension(2, getResources().getDimension(R.dimen.text_size_level_5));
        if (titleText != null)
            titleTextView.setText(titleText);
        titleTextView.setTextColor(titleColor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        //为true时显示右侧操作文字
        boolean operationVisible = typedArray.getBoolean(6, false);
        if (operationVisible) {
            operationTextView.setVisibility(VISIBLE);
            String operationText = typedArray.getString(3);
            int operationColor = typedArray.getColor(4, getResources().getColor(R.color.white));
            int operationSize = typedArray.getDimensionPixelSize(5, getResources().getDimensionPixelSize(R.dimen.text_size_level_5));
            if (operationText != null)
                operationTextView.setText(operationText);
            operationTextView.setTextColor(operationColor);
            operationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, operationSize);
        } else {
            // INVISIBLE hides the label but keeps its space in the layout, unlike the GONE used
            // for the icon below.
            operationTextView.setVisibility(View.INVISIBLE);
        }
        boolean backVisible = typedArray.getBoolean(12, false);
        if (backVisible) {
            backTextView.setVisibility(VISIBLE);
            String backText = typedArray.getString(9);
            int backColor = typedArray.getColor(10, getResources().getColor(R.color.white));
            int backSize = typedArray.getDimensionPixelSize(11, getResources().getDimensionPixelSize(R.dimen.text_size_level_5));
            if (backText != null)
                backTextView.setText(backText);
            backTextView.setTextColor(backColor);
            backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, backSize);
        } else {
            backTextView.setVisibility(View.INVISIBLE);
        }

        //操作图标
        boolean operationImgVisible = typedArray.getBoolean(7, false);
        if (operationImgVisible) {
            operationImg.setVisibility(VISIBLE);
        } else {
            operationImg.setVisibility(View.GONE);
        }
        // The image is set even when the icon is hidden, defaulting to icon_list, so making it
        // visible later shows a picture without another call.
        operationImg.setImageResource(typedArray.getResourceId(8, R.drawable.icon_list));
        typedArray.recycle();

        mBackClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default back action: it finishes the screen only when the bar was built with an
                // Activity context; with any other context a tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        };
        backTextView.setOnClickListener(mBackClickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Expects the inflated tree to be a LinearLayout wrapper whose first child is the status
        // LinearLayout and whose second child has a fixed pixel height; another structure throws
        // ClassCastException here.
        LinearLayout wrapper = (LinearLayout) getChildAt(0);
        LinearLayout status = (LinearLayout) wrapper.getChildAt(0);
        status.getLayoutParams().height = statusHeight;
        // For example, a 24 px status bar and a 48 px bar row give a 72 px wrapper. This runs
        // before super so the measurement uses the new heights.
        wrapper.getLayoutParams().height = wrapper.getChildAt(1).getLayoutParams().height + statusHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBackTextViewOnClickListener(OnClickListener l) {
        // Replaces the default finish action and keeps the field in step, so code reading
        // mBackClickListener sees the current handler.
        this.mBackClickListener = l;
        backTextView.setOnClickListener(l);
    }

    public void setOperationTextViewOnClickListener(OnClickListener l) {
        operationTextView.setOnClickListener(l);
    }

    public void setTitleText(String titleText) {
        titleTextView.setText(titleText);
    }

    public void setOperationTextViewVisibility(int visibility) {
        operationTextView.setVisibility(visibility);
    }

    public TextView getOperationTextView() {
        return operationTextView;
    }

    public View getContainer() {
        return container;
    }

    public View getStatusContainer() {
        return statusContainer;
    }

    /**
     * Holds whatever the constructor or setBackTextViewOnClickListener last installed. Assigning
     * it directly does not rebind the back label; use the setter for that.
     */
    public OnClickListener mBackClickListener;

    public View getOperationImgView() {
        return operationImg;
    }
}

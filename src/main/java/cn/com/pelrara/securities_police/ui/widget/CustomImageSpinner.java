/*
 * Builds a row made of a leading icon, a Spinner and a tip TextView, styled from the
 * CustomImageSpinner attributes. Callers fill the Spinner through getSpinner and can use the tip
 * text as a clickable label through setText and setTextClickListener.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;

/**
 * 自定义下拉框
 *
 */
public class CustomImageSpinner extends RelativeLayout {
    private View container;
    private ImageView leftImage;
    private Spinner choosen;
    private TextView text;

    public CustomImageSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate attaches the layout to this view and returns it, so the background set below
        // lands on this view itself.
        container = LayoutInflater.from(context).inflate(R.layout.custom_image_spinner, this, true);
        leftImage = (ImageView) findViewById(R.id.custom_image_spinner_left_image);
        choosen = (Spinner) findViewById(R.id.custom_image_spinner_spinner);
        text = (TextView) findViewById(R.id.custom_image_spinner_tip_text);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageSpinner);
        // Index 1 is the icon and index 2 the background; index 0 of the styleable is not read
        // here. Missing values fall back to the launcher icon and the login edit background.
        leftImage.setImageResource(typedArray.getResourceId(1, R.mipmap.ic_launcher));
        container.setBackgroundResource(typedArray.getResourceId(2, R.drawable.login_edit_background));
        typedArray.recycle();
    }

    public Spinner getSpinner() {
        return choosen;
    }

    public ImageView getIcon() {
        return leftImage;
    }

    public void setText(String text){
        this.text.setText(text);
    }

    public void setTextClickListener(OnClickListener listener){
        // The tip TextView is a separate view from the Spinner, so this listener fires only for
        // taps on the text.
        this.text.setOnClickListener(listener);
    }
}

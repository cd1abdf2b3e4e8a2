/*
 * Builds an input row made of a leading icon and an EditText, configured from XML attributes and
 * exposed to callers through getters. The constructor inflates the layout into this view and then
 * reads the hint, icon, text colours and background from the CustomImageEdit styled attributes.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.pelrara.securities_police.R;

/**
 * 自定义左侧放一张图片的几型结构
 *
 */
public class CustomImageEditText extends RelativeLayout {
    private View container;
    private ImageView leftImage;
    private EditText edit;

    public CustomImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this layout itself, so container and this refer
        // to the same view.
        container = LayoutInflater.from(context).inflate(R.layout.custom_image_edit, this, true);
        leftImage = (ImageView) findViewById(R.id.custom_image_edit_left_image);
        edit = (EditText) findViewById(R.id.custom_image_edit_edit);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageEdit);
        // Attributes are read by position in the CustomImageEdit styleable array: 0 hint, 1 icon,
        // 2 text colour, 3 hint colour, 4 background. Reordering that declaration changes what
        // each read returns.
        leftImage.setImageResource(typedArray.getResourceId(1, R.mipmap.ic_launcher));
        edit.setHint(typedArray.getString(0));
        edit.setTextColor(typedArray.getColor(2, getResources().getColor(R.color.white)));
        edit.setHintTextColor(typedArray.getColor(3, getResources().getColor(R.color.white)));
        container.setBackgroundResource(typedArray.getResourceId(4, R.drawable.login_edit_background));
        // Must come after the last read, because the TypedArray cannot be used once recycled.
        typedArray.recycle();
    }

    public EditText getEditText() {
        return edit;
    }

    public ImageView getIcon(){
        return leftImage;
    }

    public void setContainerBackground(int resId){
        container.setBackgroundResource(resId);
    }
}

/*
 * Shows a full-screen picker popup that lists the given strings through a SpinnerAdapter, with an
 * image that closes it. Callers build it with the options, attach an item-click listener and
 * toggle it with showPopupWindow. Choosing an item does not dismiss the window unless that
 * listener does so.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.ui.adapter.SpinnerAdapter;

import java.util.List;

public class CustomSpinnerPopupWindow extends PopupWindow {
    private Context mContetx;
    private View mContainer;
    private ImageView mDismissImg;
    private ListView mPlateTypesList;
    private List<String> plateTypes;
    private SpinnerAdapter mAdapter;

    public CustomSpinnerPopupWindow(Context context, List<String> plateTypes){
        mContetx = context;
        // The caller's list is stored in a field and handed to the adapter below.
        this.plateTypes = plateTypes;
        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mContainer = inflater.inflate(R.layout.window_plate_type, null);

        setContentView(mContainer);
        mDismissImg = (ImageView) mContainer.findViewById(R.id.plate_type_window_dismiss_img);
        mPlateTypesList = (ListView) mContainer.findViewById(R.id.plate_type_window_list);
        mAdapter = new SpinnerAdapter(mContetx, plateTypes);
        mPlateTypesList.setAdapter(mAdapter);

        // The dismiss image is the only built-in way to close the popup from its content.
        mDismissImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }

    /**
     * The listener receives the ListView position of the tapped row and must call dismiss itself
     * if the popup should close.
     */
    public void setListItemClickListener(OnItemClickListener listener){
        mPlateTypesList.setOnItemClickListener(listener);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Full-screen size with a zero offset at the top-left covers the parent's window;
            // calling again while it is shown dismisses it instead.
            this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }
}

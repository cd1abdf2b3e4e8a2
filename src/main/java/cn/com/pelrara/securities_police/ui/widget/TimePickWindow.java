/*
 * Shows a full-screen popup with a DatePicker and a TimePicker for choosing a start or end time. A
 * caller picks the title with setTitle, preloads values with setDate, setHour and setMinute,
 * installs the confirm action with setEnsureOnClickListener, and then shows the window. Inside
 * that action it reads the choice back through the getters. Tapping the cancel button or the
 * content layout closes the window. The confirm button does nothing until a listener is set, and
 * this class never closes the window on confirm. Months go in 1-based through setDate but come out
 * 0-based from getMonth.
 */
package cn.com.pelrara.securities_police.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;

import cn.com.pelrara.securities_police.R;

public class TimePickWindow extends PopupWindow implements View.OnClickListener{
    private View mContainer;
    private Context mContetx;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private TextView dialogTitle;
    private Button mCancelButton;
    private Button mEnsureButton;
    private RelativeLayout mCancelRlt;

    /**
     * Kept only as a reference. The actual wiring to the button happens in
     * setEnsureOnClickListener.
     */
    private View.OnClickListener mEnsureListener;

   /**
    * The two title texts that setTitle switches between.
    */
   public static final String TEXT_START_TIME="起始时段";
   public static final String TEXT_END_TIME="结束时段";

    public TimePickWindow(Context context) {
        mContetx = context;

        LayoutInflater inflater = (LayoutInflater) mContetx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        mContainer = inflater.inflate(R.layout.window_time_picker, null);

        setContentView(mContainer);

        // ButterKnife.findById is a generic findViewById, so the results need no casts.
        dialogTitle=ButterKnife.findById(mContainer,R.id.time_pick_window_title_text);
        mTimePicker=ButterKnife.findById(mContainer,R.id.time_pick_window_time_pick);
        mDatePicker=ButterKnife.findById(mContainer,R.id.time_pick_window_data_pick);
        mEnsureButton=ButterKnife.findById(mContainer,R.id.time_pick_window_ensure_btn);
        mCancelButton=ButterKnife.findById(mContainer,R.id.time_pick_window_cancel_btn);

        mCancelRlt=ButterKnife.findById(mContainer,R.id.time_pick_window_content_rlt);
        // Despite its name, this field holds the content layout. Clicks on it that no child view
        // consumes close the window.
        mCancelRlt.setOnClickListener((v)-> dismiss());
        mCancelButton.setOnClickListener(this);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.update();
    }


    @Override
    public void onClick(View v) {
        // Only the cancel button is routed here. The confirm button goes straight to the caller's
        // listener.
        switch (v.getId()){
            case R.id.time_pick_window_cancel_btn:
                dismiss();
                break;
        }
    }




    public void setEnsureOnClickListener(View.OnClickListener mListener) {
        this.mEnsureListener = mListener;
        // The caller's listener replaces any earlier one and does not close the window, so it must
        // call dismiss itself if the window should close.
        mEnsureButton.setOnClickListener(mEnsureListener);
    }


    public void setTitle(boolean isStarted){
        // true selects the start-time title and false selects the end-time title.
        if(isStarted){
            dialogTitle.setText(TEXT_START_TIME);
        }else{
            dialogTitle.setText(TEXT_END_TIME);
        }
    }


    /*
     * 获取当前TimePicker控件的小时
     */
    public int getHour() {
        // TimePicker reports 0–23 here even when it displays 12-hour time. The Integer result is
        // auto-unboxed.
        return mTimePicker.getCurrentHour();
    }

    /*
     * 获取当前TimePicker控件的分钟
     */
    public int getMinute() {
        return mTimePicker.getCurrentMinute();
    }

    /*
     * TimePicker控件是否以24小时制展示
     */
    public boolean is24Hours() {
        return mTimePicker.is24HourView();
    }


    /*
     * 获得DatePicker控件的日、月、年
     */
    public int getDayOfMonth(){
        return  mDatePicker.getDayOfMonth();
    }
    public int getMonth(){
        // Returns DatePicker's 0-based month, unlike setDate's parameter. A date set with Month 3
        // reads back here as 2.
        return  mDatePicker.getMonth();
    }
    public int getYear(){return  mDatePicker.getYear();}

    /**
     * 设置分钟
     * @param minute
     */
    public void setMinute(int minute) {
        mTimePicker.setCurrentMinute(minute);
    }

    /**
     * 设置小时
     * @param hour
     */
    public void setHour(int hour) {
        // TimePicker expects an hour in the 0–23 range.
        mTimePicker.setCurrentHour(hour);
    }

    public void setDate(int Year,int Month,int Day) {
        // Converts the 1-based Month to DatePicker's 0-based month. For example, Month 12 becomes
        // 11 and Month 1 becomes 0.
        mDatePicker.updateDate(Year,Month-1,Day);

    }


    public void showPopupWindow(View parent) {
        // Toggles the window: it shows it full-screen at the parent window's top-left, or
        // dismisses it if already showing.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, 0, 0);
        } else {
            this.dismiss();
        }
    }
}

/*
 * Shows the user's vehicles as rows with the plate number, plate type, insurer and identification
 * code, plus a checkbox and delete and edit areas. A new row is inflated on every getView call,
 * and the checkbox is checked and locked for the preferred vehicle. User actions are not handled
 * here. They are forwarded with the row position to three optional hooks that the owning screen
 * installs through setters, and an action whose hook is not set does nothing.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.PlateType;
import cn.com.pelrara.securities_police.model.entity.UserVehicle;

import java.util.ArrayList;

/**
 * 车辆管理列表Adapter
 */
public class VehicleEditAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserVehicle> mDataList;
    private LayoutInflater layoutInflater;

    public VehicleEditAdapter(Context context, ArrayList<UserVehicle> mDataList) {
        mContext = context;
        this.mDataList = mDataList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so that the listeners below report the row they were created for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        UserVehicle userVehicle = mDataList.get(position);
        if (layoutInflater != null){
            view = layoutInflater.inflate(R.layout.vehicle_edit_item, null);
            TextView plateNoText = (TextView) view.findViewById(R.id.vehicle_edit_list_plateno);
            TextView plateTypeText = (TextView) view.findViewById(R.id.vehicle_edit_list_platetype);
            TextView detailText = (TextView) view.findViewById(R.id.vehicle_edit_detail);
            CheckBox vehicleCheckBox = (CheckBox) view.findViewById(R.id.vehicle_edit_checkbox);
            LinearLayout deleteRL = (LinearLayout) view.findViewById(R.id.vehicle_edit_list_delete_rl);
            LinearLayout editRL = (LinearLayout) view.findViewById(R.id.vehicle_edit_list_edit_rl);

            // The preferred vehicle is shown checked and disabled, so it cannot be unticked from
            // the list. Other vehicles are unchecked, enabled and drawn in different colours.
            if (userVehicle.preferenced){
                vehicleCheckBox.setChecked(true);     //处于被选的状态
                vehicleCheckBox.setEnabled(false);    //checkbox 设置为不可用
                plateNoText.setTextColor(mContext.getResources().getColor(R.color.vehicle_edit_select));
                vehicleCheckBox.setTextColor(mContext.getResources().getColor(R.color.vehicle_edit_select));
            } else {
                vehicleCheckBox.setChecked(false);
                vehicleCheckBox.setEnabled(true);
                plateNoText.setTextColor(mContext.getResources().getColor(R.color.vehicle_select_plateno));
                vehicleCheckBox.setTextColor(mContext.getResources().getColor(R.color.vehicle_edit_text));
            }

            plateNoText.setText(userVehicle.plateNo);
            // The plate type code is mapped to display text, and a code not in the map leaves the
            // field empty.
            plateTypeText.setText(PlateType.plateTypeEn2CNMap.get(userVehicle.plateType));
            detailText.setText("保险公司:" + InsuranceCompany.getInsuranceCpompanyName(userVehicle.insuranceId) + "; 车辆识别码:" + userVehicle.identificationCode);

            // The listener is attached after the setChecked calls above, so binding the row does
            // not fire the hook; only later changes to the checkbox do. Because the preferred row
            // is disabled, the hook sees changes only on other rows.
            vehicleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (mCustomCheckListener != null){
                        mCustomCheckListener.OnCheckedChangedPosition(compoundButton, b, position);
                    }
                }
            });

            deleteRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myDeleteOnClickListener != null){
                        myDeleteOnClickListener.OnClickPosition(view,position);
                    }
                }
            });
            editRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEditOnClickListener != null){
                        mEditOnClickListener.OnClickPosition(view,position);
                    }
                }
            });
        }
        return view;
    }

    //********************************************************************************************************
    //*                     结合接口回调实现list中某些功能
    //********************************************************************************************************

    public class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Empty by default, so a subclass overrides it to react to the change.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }

        /**
         * The adapter calls this with the row position, but it passes on only the view and the
         * state. An override of onCheckedChanged therefore never sees the position, so override
         * this method to get it.
         */
        public void OnCheckedChangedPosition(CompoundButton buttonView, boolean isChecked, int Position) {
            this.onCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     * Public and settable. Because MyOnCheckedChangeListener is a non-static inner class, an
     * instance has to be created from an adapter instance, for example adapter.new
     * MyOnCheckedChangeListener() with overrides.
     */
    public MyOnCheckedChangeListener mCustomCheckListener;

    public void setmCustomCheckListener(MyOnCheckedChangeListener listener) {
        mCustomCheckListener = listener;
    }

    //删除点击接口监听器
    public class MyDeleteOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
        /**
         * Follows the same pattern as the checkbox hook: the position is dropped unless this
         * method is overridden.
         */
        public void OnClickPosition(View view, int Position) {
            this.onClick(view);
        }
    }
    public MyDeleteOnClickListener myDeleteOnClickListener;
    public void setMyDeleteOnClickListener(MyDeleteOnClickListener listener) {
        myDeleteOnClickListener = listener;
    }

    //编辑点击接口监听器
    public interface EditOnClickListener {
        /**
         * This is the only hook declared as an interface, so it can be implemented without an
         * adapter instance and without subclassing.
         */
        public void OnClickPosition(View view, int Position);
    }

    public EditOnClickListener mEditOnClickListener;
    public void setEditOnClickListener(EditOnClickListener listener) {
        mEditOnClickListener = listener;
    }

}

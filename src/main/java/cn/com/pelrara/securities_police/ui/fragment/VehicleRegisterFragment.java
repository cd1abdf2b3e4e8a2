/*
 * Collects a vehicle's plate number, notification code, vehicle type and insurer during
 * registration and hands them to the hosting activity through getter methods. onCreateView
 * inflates the layout, and initFragment binds two edit fields and two spinner-like widgets whose
 * text taps open popup lists built on first use. Item clicks in those popups write the chosen
 * plate type name or insurance company id into public fields that getVehicleType and getInsurances
 * return, while the spinner shows the readable label. The host must implement
 * OnFragmentInteractionListener and be a RegisterActivity, because onAttach and initFragment rely
 * on both.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.PlateType;
import cn.com.pelrara.securities_police.ui.activities.RegisterActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;
import cn.com.pelrara.securities_police.ui.widget.CustomImageSpinner;
import cn.com.pelrara.securities_police.ui.widget.CustomSpinnerPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * use the {@link VehicleRegisterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VehicleRegisterFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "VehicleRegisterFragment";
    /**
     * Prompt placed at position 0 of the vehicle type adapter, ahead of the plate type entries.
     */
    private final String VEHICLE_TYPE_NAME="车辆类型";
    /**
     * Prompt placed at position 0 of the insurer adapter, ahead of the company names.
     */
    private final String INSURANCE_COMPANY_NAME="请输入保险公司";
    private String mParam1;
    private String mParam2;


    /**
     * Host activity cast in onAttach and cleared in onDetach, so onButtonPressed stops forwarding
     * once the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    private View mContainer;
    private ArrayAdapter<String> mInsurancesAdapter;
    private ArrayAdapter<String> mVehicleTypeAdapter;
    private CustomImageSpinner mInsurancesSpinner;
    private CustomImageSpinner mVehicleTypeSpinner;
    private CustomImageEditText mPlateNoEdit;
    private CustomImageEditText mVehicleNotificationCodeEdit;
    /**
     * Popup windows are created on the first tap of their spinner and reused on every later tap,
     * so their item lists are built only once.
     */
    private CustomSpinnerPopupWindow mInsurancesWindow;
    private CustomSpinnerPopupWindow mVehicleTypeWindow;
    /**
     * Set in initFragment from getActivity(), so it is null until the view has been created.
     */
    private RegisterActivity mActivity;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VehicleRegisterFragment.
     */
    public static VehicleRegisterFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so the framework can restore them when it recreates the
        // fragment through the empty constructor.
        VehicleRegisterFragment fragment = new VehicleRegisterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public VehicleRegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContainer = inflater.inflate(R.layout.fragment_vehicle_register, container, false);
        // initFragment looks views up through mContainer rather than its parameter, so mContainer
        // must be assigned before this call.
        initFragment(mContainer);
        return mContainer;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here makes a host that cannot receive interactions crash on attach instead of
        // silently dropping onButtonPressed calls.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initInsuranceAdapter(){
        // The prompt is added first, so each company name sits one position after its index in
        // getInstanceList(); for example, the first company lands at position 1.
        mInsurancesAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item);
        mInsurancesAdapter.setDropDownViewResource(R.layout.spinner_text_layout);
        mInsurancesAdapter.add(INSURANCE_COMPANY_NAME);
        for(InsuranceCompany item:InsuranceCompany.getInstanceList()){
            mInsurancesAdapter.add(item.getName());
        }
    }

    private void initVehicleTypeAdapter() {
        mVehicleTypeAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item);
        mVehicleTypeAdapter.setDropDownViewResource(R.layout.spinner_text_layout);
        // Adding the prompt first keeps position 0 from ever being a real plate type.
        mVehicleTypeAdapter.add(VEHICLE_TYPE_NAME);
        for (String vehicleType : PlateType.plateTypies) {
            if (vehicleType != "未定义")
                mVehicleTypeAdapter.add(vehicleType);
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initFragment(View root) {
        // The host must be a RegisterActivity, otherwise this cast throws ClassCastException.
        mActivity = (RegisterActivity) getActivity();
        mInsurancesSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.vehicle_register_fragment_insurer_spinner);
        mVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.vehicle_register_fragment_vehicle_type_spinner);
        mPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.vehicle_register_fragment_plate_number_edit);
        mVehicleNotificationCodeEdit = (CustomImageEditText) mContainer.findViewById(R.id.vehicle_register_fragment_vehicle_notification_code_edit);


        // Spinners start with prompt text, while the selection fields stay empty strings until a
        // popup item is clicked.
        mVehicleTypeSpinner.setText("请输入车辆类型");
        mVehicleTypeSpinner.setTextClickListener(new VehicleTypeClickListener());

        mInsurancesSpinner.setText("请选择保险公司");
        mInsurancesSpinner.setTextClickListener(new InsurancesClickListener());

        // Single-line mode keeps the Enter key from inserting line breaks into the plate number
        // and notification code.
        mPlateNoEdit.getEditText().setSingleLine(true);
        mVehicleNotificationCodeEdit.getEditText().setSingleLine(true);

        mPlateNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mVehicleNotificationCodeEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_vehicle_no);
        mInsurancesSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_insurances);
        mVehicleTypeSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_type);
    }

    /**
     * Returns null before onCreateView has run; otherwise it returns the current text, which is an
     * empty string when nothing was typed.
     */
    public String getPlateNo() {
        return mPlateNoEdit != null ? String.valueOf(mPlateNoEdit.getEditText().getText()) : null;
    }

    public String getVehicleNotificationCode() {
        return mVehicleNotificationCodeEdit != null ? String.valueOf(mVehicleNotificationCodeEdit.getEditText().getText()) : null;
    }

    /**
     * Returns the stored plate type name, not the label shown in the spinner; it is an empty
     * string until the user picks an item and null before the view exists.
     */
    public String getVehicleType() {
        return mVehicleTypeSpinner != null ? mCurrentVehicleType : null;
    }

    /**
     * Returns the chosen company id rather than its name, with the same empty and null cases as
     * getVehicleType.
     */
    public String getInsurances() {
        return mInsurancesSpinner != null ? mCurrentInsuranceCompanyId : null;
    }


    /**
     * 用来记录选择器中选中的车型信息
     */
    public String mCurrentVehicleType = "";
    /**
     * 用来记录选择器中选中的公司信息
     */
    public String mCurrentInsuranceCompanyId = "";


    private class VehicleTypeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The labels are read from PlateType.getPlateTypeList() only on the first tap; later
            // taps reuse the same window and labels.
            if (mVehicleTypeWindow == null) {
                List<String> list = new ArrayList<String>();
                for (PlateType.PlateTypeInfo plateType : PlateType.getPlateTypeList()) {
                    list.add(plateType.text);
                }
                mVehicleTypeWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mVehicleTypeWindow.setListItemClickListener(new VehicleTypeListItemClickListener());
            }
            // The popup is anchored to the fragment's root view, not to the tapped spinner.
            mVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    private class VehicleTypeListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup lists plate type texts in getPlateTypeList() order, so position maps
            // straight back to that entry; for example, position 2 stores the third entry's name
            // and shows its text.
            mCurrentVehicleType = PlateType.getPlateTypeList().get(position).name;
            mVehicleTypeWindow.dismiss();
            mVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    private class InsurancesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The list of company names is taken from getInstanceList() on the first tap only.
            if(mInsurancesWindow==null){
                List<String> list=new ArrayList<String>();
                for (InsuranceCompany item : InsuranceCompany.getInstanceList()) {
                    list.add(item.getName());
                }
                mInsurancesWindow=new CustomSpinnerPopupWindow(mActivity,list);
                mInsurancesWindow.setListItemClickListener(new InsurancesListItemClickListener());
            }
            mInsurancesWindow.showPopupWindow(mContainer);
        }
    }
    private class InsurancesListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position is looked up in InsuranceCompany.getInitedList(); that company's id is
            // stored and its name becomes the spinner text.
            mCurrentInsuranceCompanyId=InsuranceCompany.getInitedList().get(position).getId();
            mInsurancesWindow.dismiss();
            mInsurancesSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }
}

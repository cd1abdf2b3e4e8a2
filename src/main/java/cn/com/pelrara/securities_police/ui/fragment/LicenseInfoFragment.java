/*
 * Inflates the licence form and sets up its four edit fields through initEdit, making each
 * single-line and giving it its icon; the fragment reads no values itself. onAttach requires the
 * host activity to implement OnFragmentInteractionListener and keeps that host until onDetach
 * clears it.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;

/**
 * Registration's third step: the driving licence (name, ID number, licence number, archive number).
 */
public class LicenseInfoFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private View mContainer;

    public LicenseInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContainer must be set before initEdit runs, because initEdit looks up its fields in it.
        mContainer = inflater.inflate(R.layout.fragment_license_info, container, false);
        // The name and ID number fields share one icon.
        initEdit(R.id.license_info_fragment_name_edit, R.mipmap.register_edit_id);
        initEdit(R.id.license_info_fragment_id_number_edit, R.mipmap.register_edit_id);
        initEdit(R.id.license_info_fragment_license_number_edit, R.mipmap.register_edit_icon_license_no);
        initEdit(R.id.license_info_fragment_file_number_edit, R.mipmap.register_edit_icon_file_no);
        return mContainer;
    }

    private void initEdit(int id, int icon) {
        CustomImageEditText edit = (CustomImageEditText) mContainer.findViewById(id);
        edit.getEditText().setSingleLine(true);
        edit.getIcon().setImageResource(icon);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host without the interface makes the attach throw, so the fragment is never shown
            // under such a host.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

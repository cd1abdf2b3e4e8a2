/*
 * Edits two process-wide values in SecurityApplication: the pinned camera position and the flag
 * that turns the pin on. Set parses both fields and, only when both parse, stores the point at
 * zoom 17 and turns the flag on. Clear turns the flag off but keeps the stored position, so a
 * later set replaces it. After set or clear, showCurrent redraws the status line from those
 * values. The report button opens the case report with the host's user and leaves both values as
 * they are.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.CaseReportActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * The location tab: pins a position (latitude, longitude) that the evidence screens use instead of
 * the device's fix while isControlledLocation is on.
 */
public class LocationFragment extends Fragment implements View.OnClickListener {
    /**
     * Zoom level stored with a pinned point; it is a float because CameraPosition.fromLatLngZoom
     * takes one.
     */
    private static final float DEFAULT_ZOOM = 17;

    private EditText mLatitudeEdit;
    private EditText mLongitudeEdit;
    private TextView mCurrentText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        mLatitudeEdit = (EditText) view.findViewById(R.id.location_fragment_latitude_edit);
        mLongitudeEdit = (EditText) view.findViewById(R.id.location_fragment_longitude_edit);
        mCurrentText = (TextView) view.findViewById(R.id.location_fragment_current_text);
        Button setBtn = (Button) view.findViewById(R.id.location_fragment_set_btn);
        Button clearBtn = (Button) view.findViewById(R.id.location_fragment_clear_btn);
        Button reportBtn = (Button) view.findViewById(R.id.location_fragment_report_btn);
        setBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        showCurrent();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_fragment_set_btn:
                try {
                    // If either field fails to parse, both assignments are skipped, so a
                    // half-typed pair never changes the pin; this code checks no range, so "200"
                    // is accepted as a latitude.
                    LatLng target = new LatLng(Double.parseDouble(mLatitudeEdit.getText().toString()),
                            Double.parseDouble(mLongitudeEdit.getText().toString()));
                    SecurityApplication.mSettingLocation = CameraPosition.fromLatLngZoom(target, DEFAULT_ZOOM);
                    SecurityApplication.isControlledLocation = true;
                } catch (NumberFormatException e) {
                    ToastUtil.showText(getActivity(), "请输入正确的经纬度", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.location_fragment_clear_btn:
                // The stored position is kept, so showCurrent falls back to the device text while
                // the old pin stays in memory.
                SecurityApplication.isControlledLocation = false;
                break;
            case R.id.location_fragment_report_btn:
                // As the home tile "报事故" does, but the pinned position stays on.
                startActivity(new Intent(getActivity(), CaseReportActivity.class)
                        .putExtra(HomeFragment_Diff.INTENT_BUNDLE_KEY_USER, ((MainActivity) getActivity()).mUser));
                // Return skips showCurrent because nothing changed; the cast requires this
                // fragment to sit in MainActivity, which supplies mUser.
                return;
        }
        showCurrent();
    }

    private void showCurrent() {
        // Both the flag and a non-null position are needed; with the flag on but no position
        // stored, the device text is shown.
        if (SecurityApplication.isControlledLocation && SecurityApplication.mSettingLocation != null) {
            LatLng target = SecurityApplication.mSettingLocation.target;
            mCurrentText.setText("指定位置：" + target.latitude + ", " + target.longitude);
        } else {
            mCurrentText.setText("使用设备定位");
        }
    }
}

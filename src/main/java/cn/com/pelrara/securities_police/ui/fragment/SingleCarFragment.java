/*
 * Shows a one-cell grid offering the single-vehicle accident template and, when the cell is
 * tapped, tells the hosting activity to continue with one vehicle. initGridView builds the list of
 * maps that HomeGridAdapter reads. onItemClick calls updateTemplateInfo, which sets the vehicle
 * count, switches to the proof-addition step and sets the progress value on the activity.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleCarFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View mContainer;
    private AccidentSituationActivity_Diff mActivity;

    private GridView mGridView;
    public HomeGridAdapter mAdapter;
    public List<HashMap<String,HomeGridItem>> myHomeButtonList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_single_car, container, false);
        mGridView = (GridView) mContainer.findViewById(R.id.single_car_grid_view);
        // ColorDrawable(0) is fully transparent, so a tap shows no selector highlight.
        mGridView.setSelector(new ColorDrawable(0));
        initGridView();
        mGridView.setOnItemClickListener(this);
        return mContainer;
    }

    public void initGridView() {
        // Each cell is a map that holds its item under the key "item". The list is rebuilt from
        // scratch on every call.
        myHomeButtonList = new ArrayList<HashMap<String,HomeGridItem>>();
        Resources.getSystem();
        Drawable temp;
        temp = ContextCompat.getDrawable(getActivity(),R.mipmap.icon_accident_template);
        HomeGridItem gridItem;
        gridItem = new HomeGridItem(temp, "单车事故");
        HashMap<String,HomeGridItem> container = new HashMap<String,HomeGridItem>();
        container.put("item", gridItem);
        myHomeButtonList.add(container);
        mAdapter = new HomeGridAdapter(getActivity(), myHomeButtonList);
        mGridView.setAdapter(mAdapter);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every position does the same thing, since the grid has a single cell.
        updateTemplateInfo();
    }

    public void updateTemplateInfo() {
        Log.e("updateTemplateInfo","mActivity =" + mActivity);

        // The vehicle count is set before the fragment switch. The switch passes -1 to
        // update2ProofAdditionFragment, and the progress is set to 2 afterwards.
        mActivity.setmVehcileCount(1);
        mActivity.update2ProofAdditionFragment(-1);
        mActivity.setAccidentDealProgress(2);
    }

}

/*
 * Shows the accident types as a grid of icons and, when one is tapped, sets the activity up for a
 * two-vehicle accident. initGridView builds one grid cell per entry of the activity's accident
 * type list, and onItemClick passes the cell position to updateTemplateInfo. That method sets the
 * vehicle count and progress on AccidentSituationActivity_Diff. It then rewrites the template list
 * stored in mProofTemplatesMap for the current accident type, so that each dynamic proof template
 * appears once per vehicle, two copies in all, while each static template appears once.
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
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 双车事故
 */
public class DoubleCarFragment extends Fragment implements GridView.OnItemClickListener
{
    private GridView mGridView;
    private AccidentSituationActivity_Diff mActivity;
    private List<Dictionaries> mAccidentTypeList; // 事故类型列表
    private HomeGridAdapter mAdapter;
    /**
     * One map per grid cell, each holding its HomeGridItem under the key "item".
     */
    private List<HashMap<String, HomeGridItem>> myHomeButtonList;
    private View mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mActivity = (AccidentSituationActivity_Diff)getActivity();
        mContainer = inflater.inflate(R.layout.fragment_double_car, container, false);

        mGridView = (GridView)mContainer.findViewById(R.id.double_car_grid_view);
        // A fully transparent selector removes the grid's press highlight.
        mGridView.setSelector(new ColorDrawable(0x00000000));
        initGridView();
        mGridView.setOnItemClickListener(this);
        return mContainer;
    }

    public void initGridView()
    {
        myHomeButtonList = new ArrayList<HashMap<String, HomeGridItem>>();
        Resources.getSystem();

        // 加载事故类型列表
        mAccidentTypeList = mActivity.getmAccidentTypeList();

        // When the type list is null, no adapter is set and the grid stays empty.
        if (mAccidentTypeList != null)
        {
            for (Dictionaries item : mAccidentTypeList)
            {
                // Every cell uses the same icon; only the text taken from the dictionary entry
                // differs.
                Drawable normal = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_accident_template);
                // 这里加载每个item选项
                HomeGridItem gridItem1 = new HomeGridItem(normal, item.getText());

                HashMap<String, HomeGridItem> map = new HashMap<String, HomeGridItem>();

                map.put("item", gridItem1);
                myHomeButtonList.add(map);
            }
            mAdapter = new HomeGridAdapter(getActivity(), myHomeButtonList);
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        updateTemplateInfo(position);
    }

    // 更新模板信息
    public void updateTemplateInfo(int templateIndex)
    {
        // The activity state is changed first. The template list for the current accident type is
        // rebuilt afterwards and replaces the old list under the same key. Templates whose
        // vehicleCount is not 0, 2 or 3 match none of the cases below and are left out of the new
        // list.
        mActivity.setmVehcileCount(2);
        mActivity.update2ProofAdditionFragment(templateIndex);
        mActivity.setAccidentDealProgress(2);

        // 重新设置当前模板类型的模板个数
        List<ProofTemplate> mUpdateList = new ArrayList<>();// 最终需要的参数,增加数量之后的
        // When the map has no entry for the current type, the loop is skipped and an empty list is
        // still stored under that key at the end.
        if (mActivity.mProofTemplatesMap.containsKey(mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex())))
        {
            for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex())))// 获取当前事故所有的模板
            {

                // A static template is kept once, marked as two-vehicle with vehicleIndex -1.
                if (!proofTemplate.getDynamics())// 静态模板，只复制不处理
                {
                    proofTemplate.vehicleCount = 2;
                    proofTemplate.vehicleIndex = -1;
                    mUpdateList.add(proofTemplate);
                    continue;
                }
                // An unsplit dynamic template becomes two copies with vehicleIndex 1 and 2. Each
                // copy's name is the proof type plus "_" plus the first or second litigantTypeEn
                // entry.
                if (proofTemplate.vehicleCount == 0)// 第一次进入，模板->车辆类型1、车辆类型2
                {
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType()
                            + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 2, 1));
                    mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType()
                            + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 2, 2));

                }
                if (proofTemplate.vehicleCount == 2)// 已经是双车模板
                {
                    // Example: a split pair with indexes 1 and 2 is kept as the same two entries.
                    // A two-vehicle template with index 0 or below is split like a new one.
                    if (proofTemplate.vehicleIndex > 0)// 已拆分的模板直接保留
                    {
                        mUpdateList.add(proofTemplate);
                    }
                    else
                    // 未拆分的模板复制为车辆类型1、车辆类型2
                    {
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType()
                                + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate
                                .getDynamics(), 2, 1));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType()
                                + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate
                                .getDynamics(), 2, 2));
                    }
                }
                if (proofTemplate.vehicleCount == 3)// 已经从三车切换成了双车，（原：车辆类型1、车辆类型2、车辆类型3 ）->（车辆类型1、车辆类型2）
                {
                    // From a three-vehicle split with indexes 1, 2 and 3, only the entry at index
                    // 1 yields a new pair, and entries 2 and 3 are dropped. Three entries
                    // therefore become two.
                    if (proofTemplate.vehicleIndex <= 1)
                    {
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType()
                                + "_" + LitigantType.litigantTypeEn[0], proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 2, 1));
                        mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate.getProofType(), proofTemplate.getProofType()
                                + "_" + LitigantType.litigantTypeEn[1], proofTemplate.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(), 2, 2));

                    }
                }

            }
        }
        Log.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
        Log.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
        mActivity.mProofTemplatesMap.put(mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex()), mUpdateList);

    }
}

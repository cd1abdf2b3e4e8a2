/*
 * Lets the user pick a two-vehicle accident type and then reshapes the proof templates stored on
 * the host activity for that type. The grid is filled from the activity's accident type list,
 * keeping only entries tagged "Multiple". A tap selects the matching entry as the activity's
 * current accident type. When an unfinished stored accident is reopened, its saved type name does
 * the same. Both update paths set the vehicle count to 2, rewrite the activity's template map
 * entry so each dynamic proof exists once per party, open the proof addition screen and set deal
 * progress to 2.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridAdapter;
import cn.com.pelrara.securities_police.ui.adapter.HomeGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own grid; the click position indexes myHomeButtonList, which is the same list the
 * adapter displays.
 */
public class DoubleCarFragment_Front extends Fragment implements AdapterView.OnItemClickListener {

	private AccidentSituationActivity1_Front mActivity;
	private View mContainer;
	private GridView mGridView;
	private HomeGridAdapter mAdapter;
	/**
	 * Grid cells in display order, each a one-entry map under the key "item";
	 * updateTemplateInfo(int) reads the cell title from here by position.
	 */
	private List<HashMap<String, HomeGridItem>> myHomeButtonList;
	/**
	 * Same reference as the activity's list, taken in initGridView, and unfiltered, unlike the
	 * grid.
	 */
	private List<Dictionaries> mAccidentTypeList;//事故类型

	public DoubleCarFragment_Front() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws ClassCastException under any other host, and every later step reads or
		// writes this activity's public fields.
		mActivity = (AccidentSituationActivity1_Front) getActivity();
		mContainer = inflater.inflate(R.layout.fragment_double_car, container, false);

		mGridView = (GridView) mContainer.findViewById(R.id.double_car_grid_view);
		// A fully transparent color drawable, so a pressed or selected cell shows no highlight.
		mGridView.setSelector(new ColorDrawable(0));
		initGridView();
		mGridView.setOnItemClickListener(this);

		// Reopening a stored accident that has not finished recovery re-applies its saved type by
		// name, which goes straight on to the proof screen without a tap.
		if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish)
			updateTemplateInfo(mActivity.mAccidentInfo.accident.accidentType);

		return mContainer;
	}

	public void initGridView() {
		myHomeButtonList = new ArrayList<HashMap<String, HomeGridItem>>();
		// If the activity has no list, no cells and no adapter are set and the grid stays empty.
		mAccidentTypeList = mActivity.mAccidentTypeList;
		if (mAccidentTypeList != null) {
			for (Dictionaries item : mAccidentTypeList) {
				// Only "Multiple" entries become cells, so a grid position is not an index into
				// mAccidentTypeList; the int overload therefore matches by title instead.
				if (item.getTag().equals("Multiple")) {
					HomeGridItem aItem;
					Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_accident_template);
					aItem = new HomeGridItem(drawable, item.getText());
					HashMap<String, HomeGridItem> map = new HashMap<String, HomeGridItem>();
					map.put("item", aItem);
					myHomeButtonList.add(map);
				}
			}
			mAdapter = new HomeGridAdapter(getActivity(), myHomeButtonList);
			mGridView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes myHomeButtonList, e.g. position 0 is the first "Multiple" entry,
		// whatever its place in the full list.
		updateTemplateInfo(position);
	}

	public void updateTemplateInfo(int templateIndex) {
		mActivity.mVehicleCount = 2;

		// Scans the whole list without breaking, so with duplicate titles the last matching entry
		// wins; if nothing matches, mCurrentAccidentType keeps whatever the activity already held.
		for (Dictionaries accident : mActivity.mAccidentTypeList) {
			LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accident.getName() =" + accident.getText());
			LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accidentType =" + myHomeButtonList.get(templateIndex).get("item").title);
			if (accident.getText().equals(myHomeButtonList.get(templateIndex).get("item").title) && accident.getTag()
					.equals("Multiple")) {//按按钮标题匹配事故类型
				LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "mCurrentAccidentType =" + accident.getText());
				mActivity.mCurrentAccidentType = accident;
			}
		}

		// On this path the next screen is added before the template map below is rebuilt, the
		// reverse of the String overload's order.
		mActivity.addAndShowFragment(new ProofAddition1Fragment_Front());

		mActivity.setAccidentDealProgress(2);

		// Built fresh and stored in place of the old list at the end, so any template not added
		// here is dropped from the map.
		List<ProofTemplate> mUpdateList = new ArrayList<>();

		if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
			for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
				// 非动态证据直接保留
				if (!proofTemplate.getDynamics()) {
					proofTemplate.vehicleCount = 2;
					proofTemplate.vehicleIndex = -1;
					mUpdateList.add(proofTemplate);
					continue;
				}
				// A dynamic template from a zero- or one-vehicle layout is split into two new
				// objects: proof type "P" yields names "P_" plus litigantTypeEn[0] and "P_" plus
				// litigantTypeEn[1], with trailing arguments 2, 1 and 2, 2; the original object is
				// not kept.
				if (proofTemplate.vehicleCount == 0) {
					mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
							.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate
							.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
							2, 1));
					mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
							.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate
							.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
							2, 2));
				}
				if (proofTemplate.vehicleCount == 1) {
					mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
							.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate
							.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
							2, 1));
					mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
							.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate
							.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
							2, 2));
				}
				// Already in the two-vehicle layout: entries with vehicleIndex above 0 survive
				// unchanged, so running this again does not split them twice, while an index of 0
				// or less is split like a fresh template.
				if (proofTemplate.vehicleCount == 2) {
					if (proofTemplate.vehicleIndex > 0) {
						mUpdateList.add(proofTemplate);
					} else {
						mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
								.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate
								.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
								2, 1));
						mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
								.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate
								.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
								2, 2));
					}
				}
				// From a three-vehicle layout only entries with vehicleIndex at most 1 produce the
				// two copies; e.g. entries with indexes 1, 2 and 3 give exactly two results. A
				// dynamic template whose vehicleCount is outside 0 to 3 matches no branch and is
				// dropped.
				if (proofTemplate.vehicleCount == 3) {
					if (proofTemplate.vehicleIndex <= 1) {
						mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
								.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate
								.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
								2, 1));
						mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
								.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate
								.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
								2, 2));
					}
				}
			}
		}

		LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
		LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
		// Replaces the list under the current type; if the map had no entry for that type, an
		// empty list is stored.
		mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);
	}

	/**
	 * Restore path used from onCreateView: matches the saved value against getName rather than the
	 * displayed text, so it needs no grid position or built grid.
	 */
	public void updateTemplateInfo(String accidentType)//事故类型
	{
		mActivity.mVehicleCount = 2;

		for (Dictionaries accident : mActivity.mAccidentTypeList) {
			LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accident.getName() =" + accident.getName());
			LogUtil.e("DoubleCarFragment_Front updateTemplateInfo", "accidentType =" + accidentType);
			if (accident.getName().equals(accidentType) && accident.getTag().equals("Multiple")) {
				mActivity.mCurrentAccidentType = accident;
			}
		}

		// Same expansion rules as the int overload, but here the map is rebuilt before the proof
		// screen is added.
		List<ProofTemplate> mUpdateList = new ArrayList<>();
		if (mActivity.mProofTemplatesMap.containsKey(mActivity.mCurrentAccidentType)) {
			for (ProofTemplate proofTemplate : mActivity.mProofTemplatesMap.get(mActivity.mCurrentAccidentType)) {
				// 非动态证据直接保留
				if (!proofTemplate.getDynamics()) {
					proofTemplate.vehicleCount = 2;
					proofTemplate.vehicleIndex = -1;
					mUpdateList.add(proofTemplate);
					continue;
				}
				if (proofTemplate.vehicleCount == 0) {
					mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
							.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate
							.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
							2, 1));
					mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
							.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate
							.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
							2, 2));
				}
				if (proofTemplate.vehicleCount == 1) {
					mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
							.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate
							.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
							2, 1));
					mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
							.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate
							.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
							2, 2));
				}
				if (proofTemplate.vehicleCount == 2) {
					if (proofTemplate.vehicleIndex > 0) {
						mUpdateList.add(proofTemplate);
					} else {
						mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
								.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate
								.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
								2, 1));
						mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
								.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate
								.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
								2, 2));
					}
				}
				if (proofTemplate.vehicleCount == 3) {
					if (proofTemplate.vehicleIndex <= 1) {
						mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
								.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[0], proofTemplate
								.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
								2, 1));
						mUpdateList.add(new ProofTemplate(proofTemplate.getId(), proofTemplate.getAccidentType(), proofTemplate
								.getProofType(), proofTemplate.getProofType() + "_" + LitigantType.litigantTypeEn[1], proofTemplate
								.getDecription(), proofTemplate.getRequired(), proofTemplate.getTemplateUrl(), proofTemplate.getDynamics(),
								2, 2));
					}
				}
			}
		}

		LogUtil.e("onItemClick", "mUpdateList =" + mUpdateList.toString());
		LogUtil.e("onItemClick", "mUpdateList.size =" + mUpdateList.size());
		mActivity.mProofTemplatesMap.put(mActivity.mCurrentAccidentType, mUpdateList);
		mActivity.addAndShowFragment(new ProofAddition1Fragment_Front());

		mActivity.setAccidentDealProgress(2);
	}

}

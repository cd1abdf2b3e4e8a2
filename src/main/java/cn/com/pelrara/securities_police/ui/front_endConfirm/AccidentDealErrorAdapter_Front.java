/*
 * Displays AccidentDealError entries as rows with a message, a status icon and a label image.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. It prefixes each message
 * by error category and picks the icon, text colour and label from whether the error is custom and
 * whether it has been dealt with. The constructor keeps the caller's list by reference, so later
 * changes to that list show on the next getView.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealError;
import cn.com.pelrara.securities_police.model.accident.errors.ErrorUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.util.ArrayList;

public class AccidentDealErrorAdapter_Front extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private ArrayList<AccidentDealError> mErrorList;

	public AccidentDealErrorAdapter_Front(Context mContext, ArrayList<AccidentDealError> errorList) {
		this.mContext = mContext;
		this.mErrorList = errorList;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mErrorList.size();
	}

	@Override
	public Object getItem(int position) {
		return mErrorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// A row is inflated only when no recycled view is supplied; its child views are looked up
		// once and cached in the tag.
		if (convertView == null) {
			//获取xml布局
			view = View.inflate(mContext, R.layout.item_remote_deal_error_adapter, null);
			//加载显示信息

			viewHolder = new ViewHolder();
			viewHolder.errorText = (TextView) view.findViewById(R.id.error_tips_text);
			viewHolder.tagImg = (ImageView) view.findViewById(R.id.error_tag);
			viewHolder.labelImg = (ImageView) view.findViewById(R.id.error_tips_label);
			//缓存过程
			view.setTag(viewHolder);
		} else {
			view = convertView;
			// A recycled row carries the ViewHolder that was set when it was first inflated.
			viewHolder = (ViewHolder) view.getTag();
		}


		AccidentDealError mError = mErrorList.get(position);
		LogUtil.e("RMEAdapter", "mError =" + mError.toString());
		//根据分类选择相应的前缀
		if (ErrorUtil.isPlateNoError(mError)) {
			viewHolder.errorText.setText(LitigantType.litigantMap.get(mError.errorLocation) + mError.message);
		} else if (ErrorUtil.isAuthCodeError(mError)) {
			viewHolder.errorText.setText(LitigantType.litigantMap.get(mError.errorLocation) + mError.message);
		} else if (ErrorUtil.isProofError(mError)) {
			viewHolder.errorText.setText("证据" + mError.message);
		} else {
			viewHolder.errorText.setText(mError.message);
		}

		//选择合适的icon:错误标签和完成标签
		if (ErrorUtil.isCustomError(mError)) {
			if (mErrorList.get(position).hasDealt) {
				viewHolder.tagImg.setVisibility(View.VISIBLE);
				viewHolder.tagImg.setImageResource(R.mipmap.icon_accident_error_bingo);
				viewHolder.errorText.setTextColor(mContext.getResources().getColor(R.color.standard_blue));
				viewHolder.labelImg.setImageResource(R.drawable.remote_deal_error_adapter_error_finish_tag);
			} else {
				// Custom errors that are still open hide the tag icon, whereas other open errors
				// show a go-to icon.
				viewHolder.tagImg.setVisibility(View.GONE);
				viewHolder.errorText.setTextColor(mContext.getResources().getColor(R.color.accident_error_tag));
				viewHolder.labelImg.setImageResource(R.drawable.remote_deal_error_adapter_error_tag);
			}

		} else {

			if (mErrorList.get(position).hasDealt) {
				viewHolder.tagImg.setVisibility(View.VISIBLE);
				viewHolder.tagImg.setImageResource(R.mipmap.icon_accident_error_bingo);
				viewHolder.errorText.setTextColor(mContext.getResources().getColor(R.color.standard_blue));
				viewHolder.labelImg.setImageResource(R.drawable.remote_deal_error_adapter_error_finish_tag);
			} else {
				viewHolder.tagImg.setVisibility(View.VISIBLE);
				viewHolder.tagImg.setImageResource(R.mipmap.icon_accident_error_goto);
				viewHolder.errorText.setTextColor(mContext.getResources().getColor(R.color.accident_error_tag));
				viewHolder.labelImg.setImageResource(R.drawable.remote_deal_error_adapter_error_tag);
			}

		}


		return view;
	}

	class ViewHolder {
		TextView errorText;
		ImageView tagImg;
		ImageView labelImg;
	}
}

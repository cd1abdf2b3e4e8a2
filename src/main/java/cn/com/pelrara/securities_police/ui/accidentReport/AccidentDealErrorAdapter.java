/*
 * Adapter that renders each AccidentDealError as one list row. The message text is prefixed with
 * the LitigantType.litigantMap value for the error's errorLocation when it is a plate number or
 * auth code error, or with a fixed evidence label when it is a proof error. The row's tag icon,
 * label background and text colour depend on whether the error is custom and whether hasDealt is
 * set. Inflated rows are reused through ViewHolder.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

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

public class AccidentDealErrorAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<AccidentDealError> mErrorList;

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later edits show up once the
     * list view asks again; the list must not be null, or getCount throws.
     */
    public AccidentDealErrorAdapter(Context mContext, ArrayList<AccidentDealError> mErrorList) {
        this.mContext = mContext;
        this.mErrorList = mErrorList;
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
        // The position doubles as the id, so ids shift whenever the list is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A new row is inflated only when there is no view to recycle; its children are looked up
        // once and cached in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            view = View.inflate(mContext,
                    R.layout.item_remote_deal_error_adapter, null);
            holder = new ViewHolder();
            holder.errorText = (TextView) view
                    .findViewById(R.id.error_tips_text);
            holder.tagImg = (ImageView) view
                    .findViewById(R.id.error_tag);
            holder.labelImg = (ImageView) view
                    .findViewById(R.id.error_tips_label);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        AccidentDealError mError = mErrorList.get(position);
        LogUtil.e("RMEAdapter", "mError =" + mError.toString());
        // The plate number and auth code branches build the same text, the litigant prefix
        // followed by the message.
        if (ErrorUtil.isPlateNoError(mError)) {
            holder.errorText.setText(LitigantType.litigantMap.get(mError.errorLocation) + mError.message);
        } else if (ErrorUtil.isAuthCodeError(mError)) {
            holder.errorText.setText(LitigantType.litigantMap.get(mError.errorLocation) + mError.message);
        } else if (ErrorUtil.isProofError(mError)) {
            holder.errorText.setText("证据" + mError.message);
        } else {
            holder.errorText.setText(mError.message);
        }
        // Every branch sets the text colour and label image, and sets or hides the tag icon, so a
        // recycled row never keeps the previous row's look. A dealt error looks the same whether
        // or not it is custom. An undealt custom error hides the tag icon, while an undealt
        // non-custom error shows the goto icon.
        if (ErrorUtil.isCustomError(mError)) { //自定义错误
            if (mErrorList.get(position).hasDealt) {
                holder.tagImg.setVisibility(View.VISIBLE);
                holder.tagImg.setImageResource(R.mipmap.icon_accident_error_bingo);
                holder.errorText.setTextColor(mContext.getResources().getColor(R.color.standard_blue));
                holder.labelImg.setImageResource(R.drawable.remote_deal_error_adapter_error_finish_tag);
            } else {
                holder.tagImg.setVisibility(View.GONE);
                holder.errorText.setTextColor(mContext.getResources().getColor(R.color.accident_error_tag));
                holder.labelImg.setImageResource(R.drawable.remote_deal_error_adapter_error_tag);
            }
        } else {
            if (mErrorList.get(position).hasDealt) {
                holder.tagImg.setVisibility(View.VISIBLE);
                holder.tagImg.setImageResource(R.mipmap.icon_accident_error_bingo);
                holder.errorText.setTextColor(mContext.getResources().getColor(R.color.standard_blue));
                holder.labelImg.setImageResource(R.drawable.remote_deal_error_adapter_error_finish_tag);
            } else {
                holder.tagImg.setVisibility(View.VISIBLE);
                holder.tagImg.setImageResource(R.mipmap.icon_accident_error_goto);
                holder.errorText.setTextColor(mContext.getResources().getColor(R.color.accident_error_tag));
                holder.labelImg.setImageResource(R.drawable.remote_deal_error_adapter_error_tag);
            }
        }

        return view;
    }

    /**
     * Caches the three child views of one row, stored as that row's tag.
     */
    class ViewHolder {
        TextView errorText;
        ImageView tagImg;
        ImageView labelImg;
    }

}

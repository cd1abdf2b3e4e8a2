/*
 * Binds a list of Violation records to list rows, one row per element of the list given at
 * construction, and reuses row views through a ViewHolder stored as the view tag. Each row shows
 * the timestamp, position, description and reply. Tapping the description or reply header
 * collapses or expands that text. Taps on the row's detail button go to one registered
 * OnDetailBtnClickListener together with the row position.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.Violation;

import java.util.ArrayList;

public class ViolationQueryAdapter extends BaseAdapter {

    /**
     * Keeps the caller's list reference rather than a copy, so getCount and getView always read
     * its current contents.
     */
    public ViolationQueryAdapter(Context context, ArrayList<Violation> list) {
        mContext = context;
        mDataList = list;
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
        // Row ids are just positions, so a row's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available: the layout is inflated and its
        // child views are looked up once and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.violation_query_item, null);
            holder = new ViewHolder();
            holder.violationTimestampText = (TextView) convertView.findViewById(R.id.violation_item_timestamp);
            holder.violationPositionText = (TextView) convertView.findViewById(R.id.violation_item_position);
            holder.violationDescriptionText = (TextView) convertView.findViewById(R.id.violation_item_description);
            holder.violationReplyText = (TextView) convertView.findViewById(R.id.violation_item_reply);
            holder.violationDetailBtn = (Button) convertView.findViewById(R.id.violation_detail_btn);
            holder.violationShowDescriptionImg = (ImageView) convertView.findViewById(R.id.violation_item_show_description_img);
            holder.violationDescriptionTextLin = (LinearLayout) convertView.findViewById(R.id.violation_item_show_description_lin);
            holder.violationShowReplyImg = (ImageView) convertView.findViewById(R.id.violation_item_show_reply_img);
            holder.violationReplyTextLin = (LinearLayout) convertView.findViewById(R.id.violation_item_show_reply_lin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text and listeners are set on every call, whether the row is new or recycled, so a
        // reused view never shows the previous item's data.
        holder.violationTimestampText.setText(mDataList.get(position).timestamp);
        holder.violationPositionText.setText(mDataList.get(position).position);
        holder.violationDescriptionText.setText(mDataList.get(position).description);
        // Both a real null and the literal text null count as no reply. The row then shows the
        // placeholder text in red; otherwise it shows the reply in black.
        if (mDataList.get(position).reply == null || mDataList.get(position).reply.equals("null")) {
            holder.violationReplyText.setText("暂未回复");
            holder.violationReplyText.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.violationReplyText.setText(mDataList.get(position).reply);
            holder.violationReplyText.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Tapping the header layout switches the text between VISIBLE and GONE and swaps the arrow
        // icon to match.
        holder.violationDescriptionTextLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.violationDescriptionText.getVisibility() == View.VISIBLE) {
                    holder.violationShowDescriptionImg.setImageResource(R.drawable.icon_not_show_detail);
                    holder.violationDescriptionText.setVisibility(View.GONE);
                } else {
                    holder.violationShowDescriptionImg.setImageResource(R.drawable.icon_show_detail);
                    holder.violationDescriptionText.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.violationReplyTextLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.violationReplyText.getVisibility() == View.VISIBLE) {
                    holder.violationShowReplyImg.setImageResource(R.drawable.icon_not_show_detail);
                    holder.violationReplyText.setVisibility(View.GONE);
                } else {
                    holder.violationShowReplyImg.setImageResource(R.drawable.icon_show_detail);
                    holder.violationReplyText.setVisibility(View.VISIBLE);
                }
            }
        });
        // The listener captures this call's position. Because it is reassigned each time the row
        // is bound, a recycled row reports its current position. Nothing happens if no listener is
        // registered.
        holder.violationDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDetailBtnClickListener != null) {
                    mOnDetailBtnClickListener.OnDetailBtnClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Can be called at any time, because the button listener reads this field when clicked rather
     * than when bound; passing null stops the forwarding.
     */
    public void setOnDetailBtnClickListener(OnDetailBtnClickListener listener) {
        mOnDetailBtnClickListener = listener;
    }

    /**
     * Holds a row's child views, attached with setTag and read back with getTag when the row is
     * recycled.
     */
    class ViewHolder {
        TextView violationTimestampText;
        TextView violationPositionText;
        TextView violationDescriptionText;
        TextView violationReplyText;
        Button violationDetailBtn;
        ImageView violationShowDescriptionImg;
        LinearLayout violationDescriptionTextLin;
        ImageView violationShowReplyImg;
        LinearLayout violationReplyTextLin;
    }

    /**
     * Receives the adapter position of the row whose detail button was pressed; that position
     * indexes the same list the adapter displays.
     */
    public interface OnDetailBtnClickListener {
        void OnDetailBtnClick(int position);
    }

    private LayoutInflater layoutInflater;
    private Context mContext;
    private ArrayList<Violation> mDataList;
    private OnDetailBtnClickListener mOnDetailBtnClickListener;
}

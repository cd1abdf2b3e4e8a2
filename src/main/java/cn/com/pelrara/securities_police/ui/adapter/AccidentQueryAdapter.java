/*
 * Builds the rows of an accident query list, one AccidentCase each. A row shows the type, place,
 * formatted time, status as mapped by AccidentStatus.accidentStatusEn2CnMap, and the accident
 * number, plus a handle button and a detail button. Each button reports its row position to a
 * listener the host sets through the two setters; a click with no listener set does nothing. The
 * position indexes the list given to the constructor, which the adapter keeps by reference. Every
 * getView call inflates a new row.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.entity.AccidentCase;
import cn.com.pelrara.securities_police.model.util.DateUtils;

import java.util.ArrayList;

public class AccidentQueryAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater layoutInflater;

    private ArrayList<AccidentCase> mDataList;

    /**
     * Called with the clicked row's position, which indexes the constructor's list.
     */
    public interface OnHandleBtnClickListener {
        void OnHandleBtnClick(int position);
    }

    public interface OnDetailBtnClickListener {
        void OnDetailBtnClick(int position);
    }

    /**
     * The click handlers read these fields when a click happens, so a listener set after the rows
     * are shown still takes effect.
     */
    private OnHandleBtnClickListener mOnHandleBtnClickListener;

    private OnDetailBtnClickListener mOnDetailBtnClickListener;

    public AccidentQueryAdapter(Context context, ArrayList<AccidentCase> dataList) {
        mContext = context;
        mDataList = dataList;
        layoutInflater = layoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final AccidentCase accidentCase = mDataList.get(position);
        // The anonymous click handlers below capture this index.
        final int pos = position;
        View v = null;
        if (layoutInflater != null) {
            v = layoutInflater.inflate(R.layout.accident_query_item, null);
            TextView typeText = (TextView) v.findViewById(R.id.settlement_item_type);
            TextView addressText = (TextView) v.findViewById(R.id.settlement_item_address);
            TextView timeText = (TextView) v.findViewById(R.id.settlement_item_time);
            TextView statusText = (TextView) v.findViewById(R.id.settlement_item_status);
            TextView accidentNoText = (TextView) v.findViewById(R.id.settlement_item_accident_no);
            typeText.setText(accidentCase.getAccidentType());
            addressText.setText("事故地点："+accidentCase.getPosition());
            // The raw accident time goes through DateUtils.getFormattedTime before it is shown.
            timeText.setText(DateUtils.getFormattedTime(accidentCase.getAccidentTime()));
            // A status missing from the map gives null, which TextView shows as empty text.
            statusText.setText(AccidentStatus.accidentStatusEn2CnMap.get(accidentCase.getStatus()));
            accidentNoText.setText(accidentCase.getAccidentNo());
            Button handleBtn = (Button) v.findViewById(R.id.accident_hanle_btn);
            Button detailBtn = (Button) v.findViewById(R.id.accident_detail_btn);
            // Only rows whose status equals accidentStatusEn[8] get the other text color; since
            // each row is new, no other row keeps it. getStatus must not be null here, because
            // equals is called on it.
            if (mDataList.get(pos).getStatus().equals(AccidentStatus.accidentStatusEn[8])) {
                handleBtn.setTextColor(mContext.getResources().getColor(R.color.contacts_letters_color));
            }
            handleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHandleBtnClickListener != null) {
                        mOnHandleBtnClickListener.OnHandleBtnClick(pos);
                    }
                }
            });
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDetailBtnClickListener != null) {
                        mOnDetailBtnClickListener.OnDetailBtnClick(pos);
                    }
                }
            });
        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id follows the row's place, not the case.
        return position;
    }


    public void setHandleBtnClickListener(OnHandleBtnClickListener onHandleBtnClickListener) {
        mOnHandleBtnClickListener = onHandleBtnClickListener;
    }

    public void setOnDetailBtnClickListener(OnDetailBtnClickListener onDetailBtnClickListener) {
        mOnDetailBtnClickListener = onDetailBtnClickListener;
    }
}

/*
 * Lists the litigants of one accident, each row a card whose details collapse. getView inflates a
 * new row on every call, hides the details block and makes the title bar toggle it. The title
 * joins the litigant type label from LitigantType.litigantMap with the name. The details come from
 * the Litigant's fields; insurer and responsibility are turned into names through lookups, and the
 * signature is decoded from Base64. The adapter keeps the caller's list by reference, and each
 * item's id is its position.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ResponsibleType;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.util.ArrayList;

public class AccidentDetailAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater layoutInflater;

    private ArrayList<Litigant> mDataList;

    public AccidentDetailAdapter(Context context, ArrayList<Litigant> datas) {
        this.mContext = context;
        // The list is kept, not copied; the caller's later changes show once the list view
        // refreshes.
        this.mDataList = datas;
        layoutInflater = this.layoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // v stays null only if there is no inflater; each call inflates a new row and ignores
        // convertView.
        View v = null;
        final Litigant accidentPerson = mDataList.get(position);
        if (layoutInflater != null) {
            v = layoutInflater.inflate(R.layout.accident_detail_item, null);
            TextView infoText = (TextView) v.findViewById(R.id.accident_detail_item_title_static);
            TextView nameText = (TextView) v.findViewById(R.id.accident_detail_item_name_text);
            TextView plateNoText = (TextView) v.findViewById(R.id.accident_detail_item_no_text);
            TextView licenceNoText = (TextView) v.findViewById(R.id.accident_detail_item_licence_text);
            TextView phoneText = (TextView) v.findViewById(R.id.accident_detail_item_phone_text);
            TextView baoxianText = (TextView) v.findViewById(R.id.accident_detail_item_baoxian_text);
            TextView zerenText = (TextView) v.findViewById(R.id.accident_detail_item_zeren_text);
            ImageView qianMinImage = (ImageView) v.findViewById(R.id.accident_detail_item_qianmin_image);
            RelativeLayout titleRL = (RelativeLayout) v.findViewById(R.id.accident_detail_item_title_rl);
            final LinearLayout infoLL = (LinearLayout) v.findViewById(R.id.accident_detail_info_ll);
            // Every row starts collapsed; the open state lives only in this view, so a row built
            // again, for example after scrolling back, is collapsed again.
            infoLL.setVisibility(View.GONE);
            // Each click flips the details between VISIBLE and GONE; GONE removes their space, so
            // the row shrinks.
            titleRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoLL.getVisibility() == View.VISIBLE) {
                        infoLL.setVisibility(View.GONE);
                    } else {
                        infoLL.setVisibility(View.VISIBLE);
                    }
                }
            });
            // A type missing from the map turns into the text "null" through concatenation, giving
            // "null信息 :" followed by the name.
            infoText.setText(LitigantType.litigantMap.get(accidentPerson.litigantType) + "信息 :" + accidentPerson.name);
            nameText.setText(accidentPerson.name);
            plateNoText.setText(accidentPerson.plateNo);
            licenceNoText.setText(accidentPerson.licenseNo);
            phoneText.setText(accidentPerson.phone);
            LogUtil.e("zzzz", "accidentPerson =" + accidentPerson.toString());
            // Insurer id and responsibility type are shown as names from the lookups; the raw
            // values are not displayed.
            baoxianText.setText(InsuranceCompany.getInsuranceCpompanyName(accidentPerson.insuranceId));
            zerenText.setText(ResponsibleType.responsibleTypeMap.get(accidentPerson.responsibleType));
            // Without a signature, the image keeps its layout content.
            if (accidentPerson.signature != null) {
                Bitmap bitmap = BitmapUtil.base64ToBitmap(accidentPerson.signature);
                qianMinImage.setImageBitmap(bitmap);
            }
        }
        return v;
    }
}

/*
 * Lists insurance claim query results, inflating one item_settlement_query row per getView call.
 * It fills nine text fields from the record's nested accident and insuranceClaim objects. The
 * accident type code is turned into display text through AccidentType.AccidentTypeMap, and every
 * other value, including both timestamps, is passed straight to setText.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentType;
import cn.com.pelrara.securities_police.model.accident.InsuranceClaimInfoFromQuery;

import java.util.ArrayList;

public class SettlementQueryAdapter extends BaseAdapter
{

	private ArrayList<InsuranceClaimInfoFromQuery> mDataList;
	private LayoutInflater layoutInflater;
	private Context mContext;

	public SettlementQueryAdapter(Context context, ArrayList<InsuranceClaimInfoFromQuery> mDataList)
	{
		this.mContext = context;
		this.mDataList = mDataList;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int i)
	{
		return mDataList.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	/**
	 * convertView is ignored and a new row is inflated on each call. If the inflater is null, the
	 * method returns null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		InsuranceClaimInfoFromQuery insuranceClaim = mDataList.get(position);
		if (layoutInflater != null)
		{
			view = layoutInflater.inflate(R.layout.item_settlement_query, null);
			final TextView type = (TextView) view.findViewById(R.id.settlement_item_type);
			final TextView address = (TextView) view.findViewById(R.id.settlement_item_address);
			final TextView time = (TextView) view.findViewById(R.id.settlement_item_time);
			final TextView status = (TextView) view.findViewById(R.id.settlement_item_status);
			final TextView reportTime = (TextView) view.findViewById(R.id.settlement_item_report_time);
			final TextView accidentId = (TextView) view.findViewById(R.id.settlement_item_accident_id);
			final TextView insuranceCompany = (TextView) view.findViewById(R.id.settlement_item_insurance);
			final TextView claimName = (TextView) view.findViewById(R.id.settlement_item_claim_name);
			final TextView reportNo = (TextView) view.findViewById(R.id.settlement_item_report_no);

			// Both insuranceClaim.accident and insuranceClaim.insuranceClaim must be non-null,
			// because every line below dereferences one of them. A type code missing from the map
			// yields null, which leaves the text empty.
			type.setText(AccidentType.AccidentTypeMap.get(insuranceClaim.accident.accidentType));
			address.setText(insuranceClaim.accident.position);
			time.setText(insuranceClaim.accident.timestamp);
			status.setText(insuranceClaim.insuranceClaim.statusName);
			// The claim's own timestamp fills the report-time field, kept separate from the
			// accident's timestamp shown above.
			reportTime.setText(insuranceClaim.insuranceClaim.timestamp);
			accidentId.setText(insuranceClaim.accident.accidentNo);
			insuranceCompany.setText(insuranceClaim.insuranceClaim.insuranceName);
			claimName.setText(insuranceClaim.insuranceClaim.claimLitigantName);
			reportNo.setText(insuranceClaim.insuranceClaim.reportNo);

		}
		return view;
	}
}

/*
 * Shows a list of ErrorWrapper entries as rows of error text with a status icon, reusing recycled
 * rows through a ViewHolder stored in the view tag. Each bind converts the wrapper to an
 * AccidentInfoError and prefixes the message according to its concrete type. It then colours the
 * row by whether the wrapper is marked as dealt with.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.error.AccidentInfoError;
import cn.com.pelrara.securities_police.model.accident.error.AuthcodeError;
import cn.com.pelrara.securities_police.model.accident.error.ErrorWrapper;
import cn.com.pelrara.securities_police.model.accident.error.PlateNoError;
import cn.com.pelrara.securities_police.model.accident.error.ProofError;
import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.util.ArrayList;

public class RemoteDealErrorAdapter extends BaseAdapter {
    
    private LayoutInflater layoutInflater;
    private ArrayList<ErrorWrapper> mErrorList; 
    private Context mContext;

    public RemoteDealErrorAdapter(Context context, ArrayList<ErrorWrapper> errorList){
    	mContext = context;
    	mErrorList = errorList;
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view;
    	ViewHolder holder;
    	// A new row is inflated only when there is nothing to recycle. A recycled row already
    	// carries its holder in the tag, which is set below.
    	if(convertView ==null){
    		view = View.inflate(mContext, R.layout.item_remote_deal_error_adapter, null);
    		holder = new ViewHolder();
    		holder.errorText = (TextView) view.findViewById(R.id.error_tips_text);
    		holder.tagImg = (ImageView) view.findViewById(R.id.error_tag);
    		view.setTag(holder);
    	}else{
    		view = convertView;
    		holder = (ViewHolder) view.getTag();
    	}
    	// The subtype returned here decides the prefix. Plate-number and auth-code errors get the
    	// litigant's name, looked up by their litigant field, and proof errors get a fixed label.
    	// All other errors show the message alone.
    	AccidentInfoError mError = ErrorWrapper.parse2AccidentInfoError(mErrorList.get(position));
    	LogUtil.e("RMEAdapter", "mError ="+mError.toString());
    	if(mError instanceof PlateNoError){
    		// If the map has no entry for the litigant, the lookup gives null, and string
    		// concatenation prints it as "null" in front of the message.
    		holder.errorText.setText(LitigantType.litigantMap.get(((PlateNoError) mError).litigant)+mError.errorMsg);
    	}else if(mError instanceof AuthcodeError){
    		holder.errorText.setText(LitigantType.litigantMap.get(((AuthcodeError) mError).litigant)+mError.errorMsg);
    	}else if(mError instanceof ProofError){
    		holder.errorText.setText("证据"+mError.errorMsg);
    	}else{
    		holder.errorText.setText(mError.errorMsg);
    	}
    	// Both branches set the icon and the colour, because a recycled row still shows the
    	// previous item's state. Dealt rows get the dealt icon in blue, and the rest get the
    	// undealt icon in red.
    	if(mErrorList.get(position).errorDealt){
    		holder.tagImg.setImageResource(R.mipmap.icon_error_deal);
    		holder.errorText.setTextColor(mContext.getResources().getColor(R.color.standard_blue));
    	}else{
    		holder.tagImg.setImageResource(R.mipmap.icon_error_undeal);
    		holder.errorText.setTextColor(mContext.getResources().getColor(R.color.red));
    	}
    	return view;
    }
    	class ViewHolder{
    		TextView errorText;
    		ImageView tagImg;
    	}

}

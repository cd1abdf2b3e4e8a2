/*
 * Binds a list of IllegalCase records to rows of an Android list, inflating a new
 * illegal_list_item on each getView call. Each row shows the penalty amount, a formatted violation
 * time, the address, the action and the collecting department. An arrow in the row shows or hides
 * the detail and separator sections together. Two buttons open the photo screen and the handle
 * screen, and each is given the row's case as a Serializable extra plus the access token passed to
 * the constructor. The adapter keeps the caller's list by reference, so changes to it appear after
 * the owner calls notifyDataSetChanged.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.IllegalCase;
import cn.com.pelrara.securities_police.model.util.DateUtils;
import cn.com.pelrara.securities_police.ui.activities.illegalHandleActivity;
import cn.com.pelrara.securities_police.ui.activities.illegalPhotoActivity;

import java.util.ArrayList;

public class IllegalListAdapter extends BaseAdapter
{

	/**
	 * Extra key under which both launched screens receive the access token, so they must read it
	 * with this same key.
	 */
	public static final String INTENT_KEY_ACCESSTOKEN="access_token";
    private ArrayList<IllegalCase> list;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private String accessToken;

    
    /**
     * The list is stored, not copied, and accessToken is forwarded unchanged to every screen a row
     * opens.
     */
    public IllegalListAdapter(Context context, ArrayList<IllegalCase> list,String accessToken)
    {
        this.list = list;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.accessToken = accessToken;

    }
    
    /**
     * The row position doubles as the id, so ids shift when items are inserted or removed.
     */
    public long getItemId(int position)
    {
        return position;
    }

    
    public Object getItem(int position)
    {
        return list.get(position);
    }

    
    public int getCount()
    {

        return list.size();
    }

    
    /**
     * convertView is not reused, so every call inflates a new row. The expand or collapse state
     * set by the arrow therefore lives only in that row view and returns to the layout's default
     * whenever the row is rebuilt.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;

        // Final so the button listeners can capture it, which means each row's listeners keep that
        // row's own case.
        final IllegalCase illegalCase = list.get(position);

        if (layoutInflater != null)
        {
            view = layoutInflater.inflate(R.layout.illegal_list_item, null);
            final TextView punishText = (TextView) view.findViewById(R.id.illegal_item_punish2);
            final TextView scoreText = (TextView) view.findViewById(R.id.illegal_item_score2);
            final TextView timeText = (TextView) view.findViewById(R.id.illegal_item_time);
            final TextView addressText = (TextView) view.findViewById(R.id.illegal_item_address);
            final TextView organText = (TextView) view.findViewById(R.id.illegal_item_organ);
            final TextView descText = (TextView) view.findViewById(R.id.illegal_item_desc);

            final ImageView expandableView = (ImageView) view.findViewById(R.id.illegal_item_expandable_button);
            final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.illegal_item_content);
            final LinearLayout seperateLayout = (LinearLayout) view.findViewById(R.id.illegal_item_seperate);


            // Appending "" makes a String, so setText shows the amount as text. Passing an int
            // directly would select the resource-id overload.
            punishText.setText(illegalCase.getPubishAmount()+"");
            String time = DateUtils.getFormattedTime(illegalCase.getViolatedTime());
            timeText.setText(time);
            addressText.setText("事故地点："+illegalCase.getViolatedAddress());
            descText.setText("行为："+illegalCase.getViolatedAction());
            organText.setText("采集机关："+illegalCase.getAcquireDepartmentName());

            Button photoBtn = (Button) view.findViewById(R.id.accident_query_activity_photo_btn);
            Button handleBtn = (Button) view.findViewById(R.id.accident_query_activity_handle_btn);


            expandableView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // GONE switches both sections on, and any other state, visible or invisible,
                    // hides both, so the content and the separator stay in step.
                    if (contentLayout.getVisibility() == View.GONE)
                    {
                        contentLayout.setVisibility(View.VISIBLE);
                        seperateLayout.setVisibility(View.VISIBLE);
                    }else{
                        contentLayout.setVisibility(View.GONE);
                        seperateLayout.setVisibility(View.GONE);
                    }
                }
            });

            photoBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    Intent mIntent = new Intent(mContext, illegalPhotoActivity.class);
                    Bundle mBundle = new Bundle();
                    // Stores the case under the key "illegalCase", which is the key the target
                    // activity must use to get it back. putSerializable requires IllegalCase to be
                    // Serializable.
                    mBundle.putSerializable("illegalCase", illegalCase);
                    mIntent.putExtras(mBundle);
                    mIntent.putExtra(INTENT_KEY_ACCESSTOKEN, accessToken);
                    mContext.startActivity(mIntent);
                }
            });
            handleBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    Intent mIntent = new Intent(mContext, illegalHandleActivity.class);
                    // The token and the bundle go in as separate extras. putExtras merges the
                    // bundle's entries, and the keys differ, so the order of these calls does not
                    // matter.
                    mIntent.putExtra(INTENT_KEY_ACCESSTOKEN, accessToken);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("illegalCase", illegalCase);
                    mIntent.putExtras(mBundle);
                    mContext.startActivity(mIntent);
                }
            });

            
        }

        return view;
    }

}

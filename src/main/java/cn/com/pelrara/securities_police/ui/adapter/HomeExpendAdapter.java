/*
 * Lists HomeAddons entries as rows of a remote image, a title and a description. Each getView call
 * inflates a new row, passes the addon's photo URL and the adapter's context to GlideUtil, and
 * sets the two texts. The list is kept by reference, so the caller's changes show once the list
 * view refreshes.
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
import cn.com.pelrara.securities_police.model.entity.HomeAddons;
import cn.com.pelrara.securities_police.model.util.GlideUtil;

import java.util.ArrayList;

public class HomeExpendAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater layoutInflater;

    private ArrayList<HomeAddons> addonsArrayList;

    public HomeExpendAdapter(Context context, ArrayList<HomeAddons> mData) {
        mContext = context;
        // Kept, not copied; getCount and getView read the caller's list directly.
        addonsArrayList = mData;
        layoutInflater = this.layoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return addonsArrayList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // view stays null only if there is no inflater.
        View view = null;
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.home_extend_list_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.extend_item_image);
            TextView textView = (TextView) view.findViewById(R.id.extend_item_title);
            TextView descText = (TextView) view.findViewById(R.id.extend_item_desc);
            HomeAddons addon = addonsArrayList.get(position);
            GlideUtil glideUtil = new GlideUtil();
            // A new GlideUtil is made for each row.
            glideUtil.LoadHttpImg(mContext, addon.getPhoto(), imageView);
            textView.setText(addon.getTitle());
            descText.setText(addon.getDescription());
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return addonsArrayList.get(position);
    }
}

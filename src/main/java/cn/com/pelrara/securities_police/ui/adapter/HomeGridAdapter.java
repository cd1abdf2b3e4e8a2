/*
 * Builds home grid cells from a list of maps, each holding a HomeGridItem under the key "item". A
 * cell shows the item's local drawable, or, if there is none, loads the photo URL from its
 * HomeAddons, and sets the title. Text keeps the layout size until setBigTextSize raises the
 * stored size, which getView applies to cells built afterwards.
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
import cn.com.pelrara.securities_police.model.util.GlideUtil;

import java.util.HashMap;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private Context mContext;

    private List<HashMap<String, HomeGridItem>> list;

    /**
     * Scratch field, overwritten on every getView call with that cell's item.
     */
    private HomeGridItem tempGridView;

    private LayoutInflater layoutInflater;

    /**
     * setTextSize(float) reads this in scaled pixels.
     */
    public final static int DEFAULT_BIG_TEXT_SIZE_DP = 18 ;

    /**
     * -1 means unset; getView applies the size only when it is positive.
     */
    private int textSize = -1;

    public HomeGridAdapter(Context context, List<HashMap<String, HomeGridItem>> list) {
        this.list = list;
        this.mContext = context;
        this.layoutInflater = this.layoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.home_grid_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.home_grid_image);
            TextView textView = (TextView) view.findViewById(R.id.home_grid_text);
            // Each map must hold the item under "item"; without it, get returns null and the next
            // check throws.
            tempGridView = (HomeGridItem) list.get(position).get("item");

            // 默认显示本地图片，
            // 本地图片不存在，则显示网络图片
            if (tempGridView.itemImage != null)
            {
                imageView.setImageDrawable(tempGridView.itemImage);
            }
            else
            {
                // An item built without a drawable must carry addons, since its photo URL is the
                // only image then.
                new GlideUtil().LoadHttpImg(mContext, tempGridView.addons.getPhoto(), imageView);
            }

            if (textSize > 0)
            {
                textView.setTextSize(textSize);
            }
            textView.setText(tempGridView.title);
        }
        return view;
    }

    /**
     * Affects only cells built after the call, since the size is read in getView.
     */
    public void setBigTextSize() {
        this.textSize = DEFAULT_BIG_TEXT_SIZE_DP;
    }
}

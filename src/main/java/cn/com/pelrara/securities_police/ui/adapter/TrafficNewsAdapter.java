/*
 * Binds TrafficNews items to recycled rows that hold a picture, title, content, publisher and
 * creation time. Row views are looked up once and kept in a ViewHolder on the view tag. Each bind
 * rewrites every field and asks GlideUtil to load the item's picture URL into the row image.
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
import cn.com.pelrara.securities_police.model.entity.TrafficNews;
import cn.com.pelrara.securities_police.model.util.GlideUtil;

import java.util.ArrayList;

public class TrafficNewsAdapter extends BaseAdapter
{

	private ArrayList<TrafficNews> mDataList;
	private LayoutInflater layoutInflater;
	private Context mContext;

	public TrafficNewsAdapter(Context mContext, ArrayList<TrafficNews> mDataList)
	{
		layoutInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.mDataList = mDataList;
	}

	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Caches the five child views of traffic_news_item so that recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		ImageView imageView;
		TextView titleText;
		TextView contentText;
		TextView organText;
		TextView timeText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		ViewHolder holder;

		final TrafficNews news = mDataList.get(position);

		if (convertView == null)
		{
			view = View.inflate(mContext, R.layout.traffic_news_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.news_item_image);
			holder.titleText = (TextView) view.findViewById(R.id.news_item_title);
			holder.contentText = (TextView) view.findViewById(R.id.news_item_content);
			holder.organText = (TextView) view.findViewById(R.id.news_item_organ_name);
			holder.timeText = (TextView) view.findViewById(R.id.news_item_time);
			view.setTag(holder);
		} else
		{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Every field is set on every bind, so a recycled row never keeps text from the item it
		// showed before.
		holder.titleText.setText(news.getTitle());
		holder.contentText.setText(news.getContent());
		holder.organText.setText(news.getPublisher());
		holder.timeText.setText(news.getCreateTime());

		// A new GlideUtil is created on each bind, and the load starts for every row, recycled or
		// new, using the current item's picture.
		new GlideUtil().LoadHttpImg(mContext,news.getPicture(),holder.imageView);

		return view;
	}
}

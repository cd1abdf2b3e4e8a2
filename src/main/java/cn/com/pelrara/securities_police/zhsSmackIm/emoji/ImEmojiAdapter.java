/*
 * Feeds emoji entries to an adapter view, showing each entry's drawable in a cell inflated from
 * item_chatting_msg_emoji. A position indexes straight into the supplied list and also serves as
 * the item id. Cells are recycled through a holder kept in the view's tag.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pelrara.securities_police.R;

import java.util.ArrayList;

/**
 * 表情列表数据适配器
 */
public class ImEmojiAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, so every call reads the caller's list as it is at that moment.
     */
    private ArrayList<EmojiItem> mDataList;
    private Context mContext;


    public ImEmojiAdapter(Context context, ArrayList<EmojiItem> dataList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mDataList = dataList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        EmojiViewHolder holder;

        EmojiItem msg = mDataList.get(position);

        // A recycled view already carries its holder in its tag, so only a fresh view needs
        // inflating and its ImageView looked up. Each cell must be built through this branch for
        // the cast below to hold.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_chatting_msg_emoji,
                    null);
            holder = new EmojiViewHolder();
            holder.emoji = (ImageView) view
                    .findViewById(R.id.msg_chatting_item_emoji);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (EmojiViewHolder) view.getTag();
        }

        holder.emoji.setImageResource(msg.emojiRes);
        return view;
    }

    class EmojiViewHolder {
        ImageView emoji;
    }



}

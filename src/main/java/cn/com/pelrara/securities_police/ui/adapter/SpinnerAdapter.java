/*
 * Feeds a list of strings to a popup, one TextView row per string, and reuses a recycled row when
 * one is given.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;

import java.util.List;

/**
 * The rows of a choice popup: one text each.
 */
public class SpinnerAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> list;

    public SpinnerAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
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
        // Ids are positions, so two equal strings are told apart only by where they sit.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of spinner_text_layout to be a TextView; any other root
        // throws ClassCastException here.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.spinner_text_layout, parent, false));
        view.setText(list.get(position));
        return view;
    }
}

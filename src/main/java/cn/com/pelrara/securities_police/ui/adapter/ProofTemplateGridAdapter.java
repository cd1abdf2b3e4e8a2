/*
 * Adapts a list of ProofTemplateGridItem to grid cells, one per item. Each cell shows the item's
 * bitmap and name, plus an error tag only when isError is set. The constructor stores the caller's
 * list reference, so later changes to that list show once the grid is refreshed.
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

import java.util.List;

/**
 * The evidence grid: one cell per proof template with its photo (or sample picture), its name and,
 * when the police rejected it, an error mark.
 */
public class ProofTemplateGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ProofTemplateGridItem> list;

    public ProofTemplateGridAdapter(Context context, List<ProofTemplateGridItem> list) {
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
        // The position doubles as the id, so ids change whenever items are inserted or removed
        // ahead of a cell.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_proof_template_grid, parent, false);
        ProofTemplateGridItem item = list.get(position);
        ((ImageView) view.findViewById(R.id.proof_template_grid_image)).setImageBitmap(item.plateImg);
        ((TextView) view.findViewById(R.id.proof_template_grid_name)).setText(item.plateName);
        // The visibility is set on every call, and GONE rather than INVISIBLE is used; a recycled
        // cell that showed the tag for an earlier item therefore drops it.
        view.findViewById(R.id.proof_template_grid_error_tag).setVisibility(item.isError ? View.VISIBLE : View.GONE);
        return view;
    }
}

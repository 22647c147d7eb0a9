package elletix.coddleonline.rows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows a list of Rows. The list is read live, so callers change it and call notifyDataSetChanged.
 * Each row kind is its own view type, so a recycled view is only handed to a row of the same kind.
 */
public class ListViewAdapter extends BaseAdapter {
    private final List<Row> rows;

    public ListViewAdapter(List<Row> rows) {
        this.rows = rows;
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rows.get(position).getView(convertView);
    }
}

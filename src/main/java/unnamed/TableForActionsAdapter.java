package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.models.TableForActions;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The join / migrate picker's rows, under a sticky header per floor. Ticking a row sets its
 * selectedForAction flag in the given list, which the caller reads back. Type 1 (join) lets any
 * number of rows be ticked; type 2 (migrate) keeps at most one.
 */
public class TableForActionsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    private final List<TableForActions> tables;
    private final int type;

    public TableForActionsAdapter(Context context, List<TableForActions> tables, int type) {
        this.inflater = LayoutInflater.from(context);
        this.tables = tables;
        this.type = type;
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public Object getItem(int position) {
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tables.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_table_for_actions, parent, false);
        }
        final TableForActions table = tables.get(position);
        CheckBox cbTable = convertView.findViewById(R.id.cbTable);
        cbTable.setText(table.getTitle());
        cbTable.setChecked(table.isSelectedForAction());
        cbTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                if (type == 2 && checked) {
                    for (TableForActions other : tables) {
                        other.setSelectedForAction(false);
                    }
                }
                table.setSelectedForAction(checked);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.header_table_for_actions, parent, false);
        }
        TextView tvFloorName = convertView.findViewById(R.id.tvFloorName);
        tvFloorName.setText(tables.get(position).getFloorName());
        return convertView;
    }

    /**
     * Rows of one floor share a header; the caller lists them floor by floor.
     */
    @Override
    public long getHeaderId(int position) {
        String floorId = tables.get(position).getFloorId();
        return floorId != null ? floorId.hashCode() : 0;
    }
}

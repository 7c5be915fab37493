/*
 * Subscribes to the active session when a grid row is tapped and hands the result to
 * OrderActionCallback. The subscription goes to the fragment's lifecycleHelper, and the row's
 * table and holder travel with this listener.
 */
package unnamed;

import android.view.View;

import com.bratarel.models.Table;

class TableItemClickListener implements View.OnClickListener
{
    final TableListingFragment.TableGridAdapter adapter;
    final Table table;
    final TableListingFragment.TableViewHolder holder;

    TableItemClickListener(TableListingFragment.TableGridAdapter adapter, Table table, TableListingFragment.TableViewHolder holder)
    {
        this.adapter = adapter;
        this.table = table;
        this.holder = holder;
    }
    @Override
    public void onClick(View v)
    {
        adapter.fragment.lifecycleHelper.add(adapter.fragment.orderManager.getActiveSession().subscribeWith(new OrderActionCallback(this)));
    }
}

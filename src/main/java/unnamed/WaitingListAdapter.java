/*
 * Binds a list of waiting-list entries to RecyclerView rows and sends each row's three buttons to
 * the presenter. Each holder inflates its row once and caches the row's views. Each bind fills the
 * texts from the entry at that position and replaces the button listeners. Seating and cancelling
 * go through presenter.changeStatus with the shared change listener, and texting goes through
 * presenter.sendSms. The list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.models.WaitingList;

import java.util.List;

/**
 * One row per waiting party: name, party size, phone, minutes waited and texts sent. The row's
 * buttons mark the party seated or cancelled, or text it, through the presenter.
 */
public class WaitingListAdapter extends RecyclerView.Adapter<WaitingListAdapter.WaitingViewHolder> {

    /**
     * Used for string resources on bind and passed as the context to the presenter's calls, which
     * toast with its application context.
     */
    private final Context context;
    private final List<WaitingList> waitingLists;
    private final WaitingListChangeListener changeListener;
    private final WaitingListPresenter presenter;

    public WaitingListAdapter(Context context, List<WaitingList> waitingLists, WaitingListChangeListener changeListener, WaitingListPresenter presenter) {
        this.context = context;
        this.waitingLists = waitingLists;
        this.changeListener = changeListener;
        this.presenter = presenter;
    }

    @Override
    public WaitingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_waiting_list, parent, false);
        return new WaitingViewHolder(row);
    }

    @Override
    public void onBindViewHolder(WaitingViewHolder holder, int position) {
        // Listeners are set again on every bind, so a recycled holder acts on the entry it now
        // shows, not the one it showed before.
        final WaitingList entry = waitingLists.get(position);
        holder.tvName.setText(entry.getCustomerName());
        // Party size is the raw count, a space, then the people string; waiting time and SMS count
        // go through format strings with one argument each.
        holder.tvPeople.setText(entry.getNoPerson() + " " + context.getString(R.string.people));
        holder.tvPhone.setText(entry.getPhoneNo());
        holder.tvWaitingTime.setText(context.getString(R.string.waiting_minutes, entry.getWaitingMinutes()));
        holder.tvSmsCount.setText(context.getString(R.string.waiting_sms_count, entry.getSmsCount()));

        holder.btnSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.changeStatus(context, entry, WaitingListPresenter.STATUS_SEATED, changeListener);
            }
        });
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.changeStatus(context, entry, WaitingListPresenter.STATUS_CANCELLED, changeListener);
            }
        });
        holder.btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the presenter updates the entry's SMS count and calls its own data
                // change listener, not changeListener.
                presenter.sendSms(context, entry);
            }
        });
    }

    @Override
    public int getItemCount() {
        return waitingLists.size();
    }

    static class WaitingViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvPeople;
        final TextView tvPhone;
        final TextView tvWaitingTime;
        final TextView tvSmsCount;
        final Button btnSeat;
        final Button btnCancel;
        final Button btnSms;

        WaitingViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvWaitingName);
            tvPeople = itemView.findViewById(R.id.tvWaitingPeople);
            tvPhone = itemView.findViewById(R.id.tvWaitingPhone);
            tvWaitingTime = itemView.findViewById(R.id.tvWaitingTime);
            tvSmsCount = itemView.findViewById(R.id.tvWaitingSmsCount);
            btnSeat = itemView.findViewById(R.id.btnWaitingSeat);
            btnCancel = itemView.findViewById(R.id.btnWaitingCancel);
            btnSms = itemView.findViewById(R.id.btnWaitingSms);
        }
    }
}

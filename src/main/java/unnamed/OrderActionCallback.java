/*
 * Routes a table tap once the active session arrives: status 1 opens the assign dialog, status 5
 * opens bill payment or the order screen in mode 2 as the parent allows, status 6 does nothing,
 * and only then does the drafted flag choose mode 1 over mode 0.
 */
package unnamed;

import io.reactivex.observers.DisposableSingleObserver;

class OrderActionCallback extends DisposableSingleObserver
{
	final TableItemClickListener listener;

	OrderActionCallback(TableItemClickListener tableItemClickListener)
	{
		this.listener = tableItemClickListener;
	}

	@Override
	public void onSuccess(Object result){
		handleActionResult((UserSession) result);
	}

	public void handleActionResult(UserSession actionResult)
	{
		if(listener.table.getStatus() == 1)
		{
			listener.adapter.fragment.showAssignDialog(listener.table);
		}
		else if(listener.table.getStatus() == 5)
		{
			// The cast throws ClassCastException unless the grid fragment's parent is a
			// WaitingListFragment.
			WaitingListFragment parent = (WaitingListFragment) listener.adapter.fragment.getParentFragment();

			if (parent.canFinishOrder())
			{
				listener.adapter.fragment.openBillPayment(listener.table, listener.holder.getAdapterPosition());
			}
			else
			{
				listener.adapter.fragment.openOrderScreen(listener.table, 2);
			}
		}
		else if(listener.table.getStatus() == 6) //joined table
		{
		}
		else if(listener.table.isDrafted())
		{
			listener.adapter.fragment.openOrderScreen(listener.table, 1);
		}
		else
		{
			listener.adapter.fragment.openOrderScreen(listener.table, 0);
		}
	}

	@Override
	public void onError(Throwable e)
	{

	}
}

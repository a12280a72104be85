/*
 * Runs the fragment's list work on the looper the handler was created on. An update message
 * redraws the list, and refresh or merge-insert messages both restart loading. A show message
 * swaps the loaded array onto the screen, reapplies the text filter, restores any saved scroll
 * state and dismisses the progress dialog.
 */
package unique.packagename.contacts;

import android.os.Handler;
import android.os.Message;

import com.voipswitch.util.Log;

final class MessageHandler extends Handler
{
	static final int MSG_SHOW_CONTACTS = 1;
	static final int MSG_MERGE_INSERT = 2;
	static final int MSG_REFRESH = 3;
	static final int MSG_UPDATE_VIEW = 4;

	/**
	 * Delay in milliseconds for MSG_UPDATE_VIEW; scheduleRefresh restarts this delay on each call.
	 */
	static final int SCHEDULE_REFRESH_DELAY = 300;
    final ContactsFragment owner;
	MessageHandler(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case MSG_UPDATE_VIEW:
				Log.warn();
				owner.contactsList.refreshView();
				break;
			case MSG_REFRESH:
				owner.startLoad();
				break;
			case MSG_MERGE_INSERT:
				owner.startLoad();
				break;
			case MSG_SHOW_CONTACTS:
			{
				owner.contactsList.setMessage(null);

				// The outgoing array goes back to the cache before it is replaced; on the first
				// show there is none.
				if (owner.displayedContacts != null)
					owner.recycler.recycle(owner.displayedContacts);

				owner.displayedContacts = owner.loadedContacts;

				owner.contactsList.setContacts(owner.loadedContacts);
				owner.contactsList.setFilter(owner.filterText);

				// The saved scroll state is reapplied once, on the first show after it was saved.
				if (owner.savedListState != null) {
					owner.contactsList.getList().onRestoreInstanceState(owner.savedListState);
					owner.savedListState = null;
				}

				owner.hideProgressDialog();
				break;
			}
		}
	}
}

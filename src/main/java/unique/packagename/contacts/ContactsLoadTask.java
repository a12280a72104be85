/*
 * Runs each loader in the background and joins their items into one array. Back on the UI thread
 * it stores the array in the fragment's loadedContacts and then sends MSG_SHOW_CONTACTS, so the
 * handler always finds the field already set.
 */
package unique.packagename.contacts;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Runs the loaders off the UI thread, then fills the fragment's loadedContacts and sends MSG_SHOW_CONTACTS.
 */
final class ContactsLoadTask extends AsyncTask<Void, Void, ContactItem[]>
{
	private final ContactsFragment owner;
	private final Handler handler;
	private final int numberTypesFilter;
	private final ContactsLoader[] loaders;

	ContactsLoadTask(ContactsFragment owner, Handler handler, int numberTypesFilter, ContactsLoader[] loaders)
	{
		this.owner = owner;
		this.handler = handler;
		this.numberTypesFilter = numberTypesFilter;
		this.loaders = loaders;
	}

	@Override
	protected ContactItem[] doInBackground(Void... params)
	{
		ArrayList<ContactItem> items = new ArrayList<ContactItem>();
		for (ContactsLoader loader : loaders)
			Collections.addAll(items, loader.load(numberTypesFilter));
		return items.toArray(new ContactItem[0]);
	}

	@Override
	protected void onPostExecute(ContactItem[] items)
	{
		// onPostExecute runs on the UI thread, so the field is written there before the message is
		// sent.
		owner.loadedContacts = items;
		handler.sendEmptyMessage(MessageHandler.MSG_SHOW_CONTACTS);
	}
}

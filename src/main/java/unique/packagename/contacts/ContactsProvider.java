/*
 * Reads the device's phone numbers and SIP addresses into Contact objects, one per contact id in
 * display-name order. The constructor registers the provider as a content observer on the whole
 * contacts authority, and each change calls onRefreshRequested on every listener. Each load also
 * calls onContactsRefreshed, including loads made by getLastAddedContact and by callers on other
 * threads. Deleting and the add and view intents work through contact ids.
 */
package unique.packagename.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.voipswitch.contacts.Contact;
import com.voipswitch.contacts.ContactNumber;
import com.voipswitch.contacts.ContactsEventListener;
import com.voipswitch.sip.SipUri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's contacts, read through ContactsContract. A change to them asks the listeners to refresh.
 */
public class ContactsProvider extends ContentObserver
{
	private final Context context;
	/**
	 * Copy-on-write lets a listener add or remove listeners while the loops below iterate.
	 */
	private final CopyOnWriteArrayList<ContactsEventListener> listeners = new CopyOnWriteArrayList<ContactsEventListener>();

	public ContactsProvider(Context context)
	{
		// With a main-looper handler, onChange runs on the main thread.
		super(new Handler(Looper.getMainLooper()));
		this.context = context;
		// notifyForDescendants true makes a change under any contacts URI trigger onChange.
		context.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, this);
	}

	@Override
	public void onChange(boolean selfChange)
	{
		for (ContactsEventListener listener : listeners)
			listener.onRefreshRequested();
	}

	public void addListener(ContactsEventListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(ContactsEventListener listener)
	{
		listeners.remove(listener);
	}

	public Intent getAddContactIntent()
	{
		return new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
	}

	public Intent getContactIntent(Contact contact)
	{
		return new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.id));
	}

	/**
	 * The contact with the highest id, which is the one added last, or null when there is none.
	 */
	public Contact getLastAddedContact()
	{
		Contact last = null;
		for (Contact contact : load())
			if (last == null || contact.id > last.id)
				last = contact;
		return last;
	}

	/**
	 * The contacts with phone numbers or SIP addresses, by name. Number types become the app's codes: 1 SIP,
	 * 2 home, 3 mobile, 4 work, 0 other.
	 */
	public List<Contact> load()
	{
		// Insertion order keeps the display-name sort of the query; keying by id merges a
		// contact's several data rows.
		LinkedHashMap<Long, Contact> contacts = new LinkedHashMap<Long, Contact>();
		try (Cursor c = context.getContentResolver().query(Data.CONTENT_URI,
			new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Data.STARRED, Data.MIMETYPE, Data.DATA1, Data.DATA2 },
			Data.MIMETYPE + " IN (?, ?)", new String[] { Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE },
			Data.DISPLAY_NAME))
		{
			while (c.moveToNext())
			{
				Contact contact = contacts.get(c.getLong(0));
				if (contact == null)
				{
					// Name and starred flag come from the contact's first row.
					contact = new Contact(c.getLong(0), c.getString(1), c.getInt(2) != 0);
					contacts.put(contact.id, contact);
				}
				int type = c.getInt(5);
				if (SipAddress.CONTENT_ITEM_TYPE.equals(c.getString(3)))
					type = 1;
				else
					type = type >= Phone.TYPE_HOME && type <= Phone.TYPE_WORK ? type + 1 : 0;
				// DATA1 holds the phone number or the SIP address, which becomes the URI's user
				// part.
				contact.numbers.add(new ContactNumber(type, new SipUri(c.getString(4), "", contact.displayName, "")));
			}
		}
		// Listeners hear of every load, whichever caller started it.
		for (ContactsEventListener listener : listeners)
			listener.onContactsRefreshed();
		return new ArrayList<Contact>(contacts.values());
	}

	/**
	 * Deletes the contact from the device; false when nothing was deleted.
	 */
	public boolean delete(Contact contact)
	{
		// delete returns the count of rows removed, so 0 gives false.
		return context.getContentResolver().delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.id), null, null) > 0;
	}
}

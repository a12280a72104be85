package unique.packagename.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Data;

import org.robolectric.Robolectric;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's contacts provider for a Robolectric run: `DeviceContacts.install()` registers it for
 * ContactsContract.AUTHORITY with three contacts (Ann: starred, mobile and home; Bob: SIP address and work;
 * Cid: other). It keeps Data rows, answers any query with all of them in the asked columns, deletes a contact
 * by its contacts/ID uri, and notifies changes as the device does.
 */
public class DeviceContacts extends ContentProvider
{
	final CopyOnWriteArrayList<ContentValues> rows = new CopyOnWriteArrayList<>();
	/** Makes queries fail as they do without the contacts permission. */
	boolean failing;

	public static DeviceContacts install()
	{
		DeviceContacts contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		contacts.add(1, "Ann Archer", true, Phone.CONTENT_ITEM_TYPE, "555 0101", Phone.TYPE_MOBILE);
		contacts.add(1, "Ann Archer", true, Phone.CONTENT_ITEM_TYPE, "555 0102", Phone.TYPE_HOME);
		contacts.add(2, "Bob Baker", false, SipAddress.CONTENT_ITEM_TYPE, "bob@sip.example", SipAddress.TYPE_HOME);
		contacts.add(2, "Bob Baker", false, Phone.CONTENT_ITEM_TYPE, "555 0201", Phone.TYPE_WORK);
		contacts.add(3, "Cid Carter", false, Phone.CONTENT_ITEM_TYPE, "555 0301", Phone.TYPE_OTHER);
		return contacts;
	}

	public void add(long id, String name, boolean starred, String mimeType, String value, int type)
	{
		ContentValues row = new ContentValues();
		row.put(Data.CONTACT_ID, id);
		row.put(Data.DISPLAY_NAME, name);
		row.put(Data.STARRED, starred ? 1 : 0);
		row.put(Data.MIMETYPE, mimeType);
		row.put(Data.DATA1, value);
		row.put(Data.DATA2, type);
		rows.add(row);
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
	{
		if (failing)
			throw new SecurityException("no contacts permission");
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows)
		{
			MatrixCursor.RowBuilder builder = cursor.newRow();
			for (String column : projection)
				builder.add(row.get(column));
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		long id = ContentUris.parseId(uri);
		int before = rows.size();
		rows.removeIf(row -> row.getAsLong(Data.CONTACT_ID) == id);
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return before - rows.size();
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		return 0;
	}
}

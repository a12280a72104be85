package unique.packagename.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.util.LruCache;

import com.voipswitch.contacts.ContactEntry;
import com.voipswitch.contacts.PhoneNumberEntry;

import java.io.InputStream;

import unique.packagename.features.attachment.AvatarLoadListener;

/**
 * Reads contacts and their avatars from the device's contacts.
 */
public class ContactsManager
{
	private final ContentResolver resolver;
	// Avatars loaded so far, by phone number.
	private final LruCache<String, Bitmap> avatars = new LruCache<String, Bitmap>(32);

	public ContactsManager(Context context)
	{
		resolver = context.getContentResolver();
	}

	/**
	 * Returns the contact with the given id, with its phone numbers when withNumbers is set, or null when there is none.
	 */
	public ContactEntry getContact(long id, boolean withNumbers)
	{
		try (Cursor c = resolver.query(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), new String[] {Contacts._ID}, null, null, null))
		{
			if (c == null || !c.moveToFirst())
			{
				return null;
			}
		}
		ContactEntry contact = new ContactEntry();
		if (withNumbers)
		{
			try (Cursor c = resolver.query(Phone.CONTENT_URI, new String[] {Phone.NUMBER, Phone.IS_SUPER_PRIMARY}, Phone.CONTACT_ID + "=?", new String[] {String.valueOf(id)}, null))
			{
				while (c != null && c.moveToNext())
				{
					PhoneNumberEntry number = new PhoneNumberEntry(c.getString(0));
					contact.phoneNumbers.add(number);
					if (c.getInt(1) != 0)
					{
						contact.defaultPhoneNumber = number;
					}
				}
			}
		}
		return contact;
	}

	/**
	 * Returns the avatar of the number's contact when already loaded; otherwise returns null and loads it
	 * in the background for the listener.
	 */
	public Bitmap loadAvatar(final PhoneNumberEntry number, final AvatarLoadListener listener)
	{
		Bitmap avatar = avatars.get(number.number);
		if (avatar == null)
		{
			new Thread(() -> {
				Bitmap loaded = readAvatar(number.number);
				if (loaded != null)
				{
					avatars.put(number.number, loaded);
					listener.onAvatarLoaded(loaded);
				}
			}).start();
		}
		return avatar;
	}

	private Bitmap readAvatar(String number)
	{
		try (Cursor c = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[] {PhoneLookup._ID}, null, null, null))
		{
			if (c == null || !c.moveToFirst())
			{
				return null;
			}
			InputStream photo = Contacts.openContactPhotoInputStream(resolver, ContentUris.withAppendedId(Contacts.CONTENT_URI, c.getLong(0)));
			return photo == null ? null : BitmapFactory.decodeStream(photo);
		}
	}
}

package unique.packagename.contacts;

import com.voipswitch.contacts.Contact;

import java.util.HashMap;

/**
 * Items of lists no longer shown, by contact id, for the next load to reuse.
 */
final class ContactsCache
{
	private final HashMap<Long, ContactItem> items = new HashMap<Long, ContactItem>();

	synchronized void recycle(ContactItem[] old)
	{
		for (ContactItem item : old)
			items.put(item.contact.id, item);
	}

	synchronized ContactItem obtain(Contact contact, AdapterListener menuHandler)
	{
		ContactItem item = items.remove(contact.id);
		if (item == null)
			return new ContactItem(contact, menuHandler);
		item.contact = contact;
		return item;
	}
}

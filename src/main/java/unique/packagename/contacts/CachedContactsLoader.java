/*
 * Turns each device contact into one list item when at least one of its numbers passes the type
 * filter. Items come from the cache, so items of earlier lists are reused by contact id.
 */
package unique.packagename.contacts;

import com.voipswitch.contacts.Contact;
import com.voipswitch.contacts.ContactNumber;

import java.util.ArrayList;

import unique.packagename.VippieApplication;

/**
 * Loads the device's contacts that have a number passing the type filter, reusing cached items.
 */
final class CachedContactsLoader implements ContactsLoader
{
	private final AdapterListener menuHandler;
	private final ContactsCache cache;

	CachedContactsLoader(AdapterListener menuHandler, ContactsCache cache)
	{
		this.menuHandler = menuHandler;
		this.cache = cache;
	}

	@Override
	public ContactItem[] load(int numberTypesFilter)
	{
		ArrayList<ContactItem> items = new ArrayList<ContactItem>();
		for (Contact contact : VippieApplication.getContactsProvider().load())
			for (ContactNumber number : contact.numbers)
				if (NumberTypeFilter.matches(numberTypesFilter, number.type))
				{
					// The break adds each contact once, at its first matching number; with filter
					// 2 (1 << 1) only contacts holding a SIP address are kept.
					items.add(cache.obtain(contact, menuHandler));
					break;
				}
		return items.toArray(new ContactItem[0]);
	}
}

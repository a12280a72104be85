package unique.packagename.contacts;

import android.content.DialogInterface;

import com.voipswitch.contacts.Contact;
import com.voipswitch.contacts.ContactNumber;

import unique.packagename.VippieApplication;

/**
 * A row of the contacts list. Its menu handler is the AdapterListener that the loader gave it; as the positive
 * button of the delete confirmation it deletes its contact.
 */
final class ContactItem implements DialogInterface.OnClickListener
{
	Contact contact;
	private final AdapterListener menuHandler;

	ContactItem(Contact contact, AdapterListener menuHandler)
	{
		this.contact = contact;
		this.menuHandler = menuHandler;
	}

	AdapterListener getMenuHandler()
	{
		return menuHandler;
	}

	// App users are the contacts with a SIP address.
	boolean isAppUser()
	{
		for (ContactNumber number : contact.numbers)
			if (number.type == 1)
				return true;
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!VippieApplication.getContactsProvider().delete(contact))
			menuHandler.owner.showDeleteError();
	}
}

package unique.packagename.features.lookup;

import com.voipswitch.contacts.Contact;
import com.voipswitch.contacts.ContactNumber;

import unique.packagename.VippieApplication;
import unique.packagename.sip.BlockChecker;

/**
 * Looks a user up among the device's contacts on the lookup thread; when one has the user's number, the poster's
 * listeners hear of it.
 */
public class SearchRunnable implements Runnable
{
	private final ThreadPoster poster;
	private final String user;

	public SearchRunnable(ThreadPoster poster, String user)
	{
		this.poster = poster;
		this.user = user;
	}

	@Override
	public void run()
	{
		String label = BlockChecker.getLabel(user);
		for (Contact contact : VippieApplication.getContactsProvider().load())
			for (ContactNumber number : contact.numbers)
				if (BlockChecker.getLabel(number.uri.user).equals(label))
				{
					poster.found(user);
					return;
				}
	}
}

package unique.packagename.sip;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.voipswitch.contacts.Contact;
import com.voipswitch.contacts.ContactNumber;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import unique.packagename.VippieApplication;

/**
 * Knows each number's status: "blocked" when its label is in the string set "blocked_numbers" of the default
 * preferences, "vippie" when the last contact update found it on a contact with a SIP address (an app user),
 * otherwise "phone". Passes how sends and contact updates end on to its listeners.
 */
public class BlockChecker implements SipMessageCallback
{
	public static final String BLOCKED_NUMBERS = "blocked_numbers";

	private final CopyOnWriteArrayList<SipMessageCallback> listeners = new CopyOnWriteArrayList<SipMessageCallback>();
	private volatile Set<String> appUsers = Collections.emptySet();

	/**
	 * A number as the checker keys it: without spaces, brackets or dashes.
	 */
	public static String getLabel(String user)
	{
		return user.replaceAll("[\\s()-]", "");
	}

	public String getStatus(String label)
	{
		return isBlocked(label) ? "blocked" : appUsers.contains(label) ? "vippie" : "phone";
	}

	public boolean isBlocked(String user)
	{
		return PreferenceManager.getDefaultSharedPreferences(VippieApplication.getContext())
			.getStringSet(BLOCKED_NUMBERS, Collections.<String>emptySet()).contains(getLabel(user));
	}

	/**
	 * Updates the statuses from the device's contacts in the background.
	 */
	public void syncContacts()
	{
		ContactUpdater updater = new ContactUpdater(this);
		updater.task = new ContactUpdateTask(this);
		updater.start();
	}

	public void addListener(SipMessageCallback listener)
	{
		listeners.add(listener);
	}

	public void removeListener(SipMessageCallback listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void onSuccess()
	{
		for (SipMessageCallback listener : listeners)
			listener.onSuccess();
	}

	@Override
	public void onFailure()
	{
		for (SipMessageCallback listener : listeners)
			listener.onFailure();
	}

	@Override
	public void onMessageConfirmed(String id)
	{
		for (SipMessageCallback listener : listeners)
			listener.onMessageConfirmed(id);
	}

	/**
	 * Finds the app users among the device's contacts.
	 */
	public static class ContactUpdateTask implements Runnable
	{
		private final BlockChecker checker;

		public ContactUpdateTask(BlockChecker checker)
		{
			this.checker = checker;
		}

		@Override
		public void run()
		{
			HashSet<String> users = new HashSet<String>();
			for (Contact contact : VippieApplication.getContactsProvider().load())
				for (ContactNumber sip : contact.numbers)
					if (sip.type == 1)
						for (ContactNumber number : contact.numbers)
							users.add(getLabel(number.uri.user));
			checker.appUsers = users;
		}
	}

	/**
	 * OK on the dialog that tells a message was blocked: the send ends as failed for the block checker's listeners.
	 */
	public static class BlockedDialogOkListener implements DialogInterface.OnClickListener
	{
		private final BlockChecker checker;

		public BlockedDialogOkListener(BlockChecker checker)
		{
			this.checker = checker;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			checker.onFailure();
		}
	}
}

package unique.packagename.contacts;

/**
 * Posted to the UI thread when the SIP stack reports changed contacts: reloads them unless the fragment is gone.
 */
final class ContactsWatcher implements Runnable
{
	final ContactsFragment owner;
	volatile boolean cancelled;

	ContactsWatcher(ContactsFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (!cancelled)
			owner.startLoad();
	}
}

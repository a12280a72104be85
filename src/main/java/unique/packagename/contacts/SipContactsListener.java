package unique.packagename.contacts;

import com.voipswitch.sip.SipContactsCallback;

/**
 * The SIP stack may call from its own thread, so the reload is posted to the list's thread.
 */
final class SipContactsListener implements SipContactsCallback
{
	final ContactsFragment owner;

	SipContactsListener(ContactsFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onContactsChanged()
	{
		owner.contactsList.post(owner.contactsWatcher);
	}
}

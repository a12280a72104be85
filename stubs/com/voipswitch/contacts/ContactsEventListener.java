// Stand-in for the VoIP SDK's contacts listener (outside code, not available).
package com.voipswitch.contacts;

public interface ContactsEventListener
{
	/** The device's contacts changed: load them again. */
	void onRefreshRequested();

	/** The contacts were read anew. */
	void onContactsRefreshed();
}

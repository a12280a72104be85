// Stand-in for the VoIP SDK's SIP contacts callback (outside code, not available).
package com.voipswitch.sip;

public interface SipContactsCallback
{
	void onContactsChanged();
}

// Stand-in for the VoIP SDK's contact number model (outside code, not available).
package com.voipswitch.contacts;

import com.voipswitch.sip.SipUri;

public class ContactNumber
{
	/** 1 SIP, 2 home, 3 mobile, 4 work, 0 other. */
	public final int type;
	public final SipUri uri;

	public ContactNumber(int type, SipUri uri)
	{
		this.type = type;
		this.uri = uri;
	}
}

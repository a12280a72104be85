// Stand-in for the VoIP SDK's SIP MESSAGE request model (outside code, not available).
package com.voipswitch.sip;

public class SipTextMessage
{
	public String contentType, id, body;

	public SipUri remoteUri;

	public long date = System.currentTimeMillis();

	public SipTextMessage(String contentType, SipUri remoteUri, String id, String body)
	{
		this.contentType = contentType;
		this.remoteUri = remoteUri;
		this.id = id;
		this.body = body;
	}
}

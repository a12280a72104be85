// Stand-in for the VoIP SDK's incoming message dispatcher (outside code, not available).
package com.voipswitch.sip;

import unique.packagename.service.SipService;

public final class MessageDispatcher
{
	/** Hands an incoming message to the service's messages manager. */
	public static void dispatch(SipService service, SipTextMessage message)
	{
		// Through the base type: its protected hook is reachable from this package.
		((BaseMessagesManager) service.getMessagesManager()).onMessageReceived(message);
	}
}

// Stand-in for the VoIP SDK's base messages manager (outside code, not available).
package com.voipswitch.sip;

import android.content.Context;

/** Hooks the SDK calls; subclasses extend them. */
public abstract class BaseMessagesManager
{
	protected BaseMessagesManager()
	{
		init();
	}

	protected void init()
	{
	}

	/** Reports the request the engine accepted as sent. */
	public boolean sendMessage(Context context, SipTextMessage request, String tag)
	{
		onMessageSent(request, tag);
		return true;
	}

	protected void onMessageReceived(SipTextMessage request)
	{
	}

	protected void onMessageSent(SipTextMessage request, String tag)
	{
	}

	protected void onEvent(SipEvent event)
	{
	}
}

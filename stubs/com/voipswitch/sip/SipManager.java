// Plain stand-in for the SIP engine and its server (outside code, not available): it answers as the engine does.
package com.voipswitch.sip;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArraySet;

public class SipManager
{
	private final Context context;

	private final CopyOnWriteArraySet<SipContactsCallback> callbacks = new CopyOnWriteArraySet<SipContactsCallback>();

	private boolean registered;

	public SipManager(Context context)
	{
		this.context = context;
	}

	public void addListener(SipContactsCallback callback)
	{
		callbacks.add(callback);
	}

	public void removeListener(SipContactsCallback callback)
	{
		callbacks.remove(callback);
	}

	public void onContactsVisible()
	{
		for (SipContactsCallback callback : callbacks)
		{
			callback.onContactsChanged();
		}
	}

	/** The server takes every message; the engine reports status 200 for its id. */
	public boolean sendMessage(String body, SipUri to, String contentType, String id, String tag)
	{
		context.sendBroadcast(new Intent("com.gtgroup.gtapp.MESSAGE_SEND_STATUS").setPackage(context.getPackageName())
			.putExtra("EXTRA_MESSAGE_TO", to.toUriString()).putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", id)
			.putExtra("EXTRA_STATUS", 200));
		return true;
	}

	/** The server takes every INFO; the engine gives no answer for it. */
	public boolean sendInfo(String content, SipUri to, String contentType, String tag)
	{
		return true;
	}

	public void register()
	{
		registered = true;
	}

	public void unregister()
	{
		registered = false;
	}

	public boolean isRegistered()
	{
		return registered;
	}
}

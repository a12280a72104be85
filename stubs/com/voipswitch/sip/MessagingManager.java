// Stand-in for the VoIP SDK's messaging manager interface (outside code, not available).
package com.voipswitch.sip;

import android.content.Context;

import com.voipswitch.messages.Message;

import unique.packagename.sip.SipInfoListener;

public interface MessagingManager
{
	void addListener(SipInfoListener listener);

	void removeListener(SipInfoListener listener);

	void notifySipInfo(SipUri uri, String content);

	boolean sendInfo(String content, String contentType, SipUri uri);

	boolean sendMessage(Context context, SipTextMessage request, String tag);

	boolean confirmRead(Message message);

	void stop();
}

package unique.packagename.messages;

import com.voipswitch.sip.SipUri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unique.packagename.sip.SipInfoListener;

/** Keeps the last SIP INFO body from each user, for chats opened later. */
public class MessageBuffer implements SipInfoListener
{
	private final Map<String, String> infos = new ConcurrentHashMap<String, String>();

	@Override
	public void onSipInfo(SipUri uri, String content)
	{
		infos.put(uri.user, content);
	}

	public String get(String user)
	{
		return infos.get(user);
	}
}

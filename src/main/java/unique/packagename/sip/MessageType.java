/*
 * Classifies an incoming SIP text message by its body's tags, then by its content type.
 */
package unique.packagename.sip;

import com.voipswitch.messages.Message;
import com.voipswitch.sip.SipTextMessage;

/** Kind of an incoming message, from its body's tag (see Message). */
public enum MessageType
{
	GROUPCHAT_MSG, CONFIRMATION_MSG, READ_MSG, NORMAL_MSG, UNKNOWN_TYPE;

	public static MessageType getTypeOfMessage(SipTextMessage request)
	{
		String body = request.body;
		// The order breaks ties: a body with a g tag counts as group chat even if it also has d or
		// r.
		return !Message.extractTag(body, 'g').isEmpty() ? GROUPCHAT_MSG
			: Message.hasTag(body, 'd') ? CONFIRMATION_MSG
			: Message.hasTag(body, 'r') ? READ_MSG
			: "text/plain".equals(request.contentType) ? NORMAL_MSG : UNKNOWN_TYPE;
	}
}

package unique.packagename.sip;

import com.voipswitch.messages.Message;

/** A group chat body: the tag "[g:TYPE,groupId,messageId,member]", then the message's own body. */
public class GroupChatNotification
{
	public final NotificationType type;

	public final long groupId;

	public final String messageId, member, body;

	public GroupChatNotification(String body)
	{
		String[] parts = Message.extractTag(body, 'g').split(",", 4);
		type = NotificationType.valueOf(parts[0]);
		groupId = Long.parseLong(parts[1]);
		messageId = parts[2];
		member = parts[3];
		this.body = Message.extractText(body);
	}
}

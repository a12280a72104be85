// Stand-in for the VoIP SDK's group chat message model (outside code, not available).
package com.voipswitch.messages;

import unique.packagename.sip.NotificationType;

public class GroupChatMessage extends Message
{
	public final NotificationType type;

	public final long groupId;

	private GroupChatMessage(NotificationType type, long groupId, String displayName, String remoteNumber, String text,
		long date, int attachmentType, String content, long id)
	{
		super(displayName, remoteNumber, text, date, attachmentType, content, id);
		this.type = type;
		this.groupId = groupId;
	}

	public static GroupChatMessage create(NotificationType type, long groupId, String displayName, String remoteNumber,
		String text, long date, int attachmentType, String content, long id)
	{
		return new GroupChatMessage(type, groupId, displayName, remoteNumber, text, date, attachmentType, content, id);
	}
}

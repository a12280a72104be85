/*
 * Notification text from group_delete_member, formatted with the member and the group id.
 */
package unique.packagename.messages.notifications.groupchat;

import com.gtgroup.gtapp.R;

public class DeleteMemberMessage extends NotificationMessage
{
	public DeleteMemberMessage(String member, long groupId)
	{
		super(R.string.group_delete_member, member, groupId);
	}
}

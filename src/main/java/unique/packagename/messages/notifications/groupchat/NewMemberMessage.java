/*
 * Notification text from group_new_member, formatted with the member and the group id.
 */
package unique.packagename.messages.notifications.groupchat;

import com.gtgroup.gtapp.R;

public class NewMemberMessage extends NotificationMessage
{
	public NewMemberMessage(String member, long groupId)
	{
		super(R.string.group_new_member, member, groupId);
	}
}

/*
 * Notification text from group_leave, formatted with the user and the group id.
 */
package unique.packagename.messages.notifications.groupchat;

import com.gtgroup.gtapp.R;

public class LeaveGroupMessage extends NotificationMessage
{
	public LeaveGroupMessage(String user, long groupId)
	{
		super(R.string.group_leave, user, groupId);
	}
}

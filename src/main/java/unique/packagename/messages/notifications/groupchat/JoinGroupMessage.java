/*
 * Notification text from group_join, formatted with the user and the group id.
 */
package unique.packagename.messages.notifications.groupchat;

import com.gtgroup.gtapp.R;

public class JoinGroupMessage extends NotificationMessage
{
	public JoinGroupMessage(String user, long groupId)
	{
		super(R.string.group_join, user, groupId);
	}
}

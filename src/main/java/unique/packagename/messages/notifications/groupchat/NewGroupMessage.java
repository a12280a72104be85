/*
 * Notification text from the string group_new, formatted without arguments.
 */
package unique.packagename.messages.notifications.groupchat;

import com.gtgroup.gtapp.R;

public class NewGroupMessage extends NotificationMessage
{
	public NewGroupMessage()
	{
		super(R.string.group_new);
	}
}

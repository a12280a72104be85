/*
 * Notification text from the string group_delete, formatted without arguments.
 */
package unique.packagename.messages.notifications.groupchat;

import com.gtgroup.gtapp.R;

public class DeleteGroupMessage extends NotificationMessage
{
	public DeleteGroupMessage()
	{
		super(R.string.group_delete);
	}
}

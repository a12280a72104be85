/*
 * Notification text from the string group_subject_change, formatted without arguments.
 */
package unique.packagename.messages.notifications.groupchat;

import com.gtgroup.gtapp.R;

public class SubjectChangeMessage extends NotificationMessage
{
	public SubjectChangeMessage()
	{
		super(R.string.group_subject_change);
	}
}

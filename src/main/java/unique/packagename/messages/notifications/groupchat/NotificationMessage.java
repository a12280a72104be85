package unique.packagename.messages.notifications.groupchat;

import unique.packagename.VippieApplication;

/** The text stored for a group chat notification. */
public abstract class NotificationMessage
{
	private final String text;

	protected NotificationMessage(int textId, Object... args)
	{
		text = VippieApplication.getContext().getString(textId, args);
	}

	public String getText()
	{
		return text;
	}
}

/*
 * A one-to-one chat message that can be built only through the static factory create.
 */
package unique.packagename.messages;

import com.voipswitch.messages.Message;

/** A one-to-one chat message. */
public class AndroidMessage extends Message
{
	private AndroidMessage(String displayName, String remoteNumber, String text, long date, int attachmentType, String content)
	{
		// Passes every field through to Message, with zero as the last argument.
		super(displayName, remoteNumber, text, date, attachmentType, content, 0);
	}

	public static AndroidMessage create(String displayName, String remoteNumber, String text, long date, int attachmentType,
		String content)
	{
		return new AndroidMessage(displayName, remoteNumber, text, date, attachmentType, content);
	}
}

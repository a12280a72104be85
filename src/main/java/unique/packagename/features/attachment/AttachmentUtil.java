package unique.packagename.features.attachment;

public class AttachmentUtil
{
	/** The message type for a text: its attachment's type, -1 for plain text. */
	public static int getType(AttachmentInfo attachment)
	{
		return attachment.type;
	}
}

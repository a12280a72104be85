package unique.packagename.features.attachment;

/** The attachment a message text refers to, written "att:<type>:<id>". */
public class AttachmentInfo
{
	/** The attachment's type, -1 when the text refers to none. */
	public final int type;

	private AttachmentInfo(int type)
	{
		this.type = type;
	}

	public static AttachmentInfo parse(String text)
	{
		String[] parts = text.split(":");
		return new AttachmentInfo(parts.length == 3 && "att".equals(parts[0]) && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : -1);
	}
}

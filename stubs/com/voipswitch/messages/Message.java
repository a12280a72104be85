// Stand-in for the VoIP SDK's stored message model and its body format (outside code, not available).
package com.voipswitch.messages;

/**
 * A body may start with one tag "[k:value]" before its text: k = c asks for a confirmation (value: the id
 * to confirm), d and r are delivery and read confirmations (value: ids "1,2"), g is a group chat notification.
 */
public class Message
{
	public long id;

	public String displayName, remoteNumber, text, content;

	public long date;

	public int attachmentType;

	public boolean outgoing, confirmed, delivered, read;

	/** Null until the engine reports the send status. */
	public Boolean sent;

	public Message(String displayName, String remoteNumber, String text, long date, int attachmentType, String content, long id)
	{
		this.displayName = displayName;
		this.remoteNumber = remoteNumber;
		this.text = text;
		this.date = date;
		this.attachmentType = attachmentType;
		this.content = content;
		this.id = id;
	}

	public void setConfirmed(boolean confirmed)
	{
		this.confirmed = confirmed;
	}

	public void markDelivered()
	{
		delivered = true;
	}

	public void markRead()
	{
		read = true;
	}

	/** Whether the body starts with a tag of this kind, with or without a value. */
	public static boolean hasTag(String body, char kind)
	{
		return body.startsWith("[" + kind + ":") && body.indexOf(']') > 0;
	}

	/** The value of the body's tag of this kind, or "". */
	public static String extractTag(String body, char kind)
	{
		return hasTag(body, kind) ? body.substring(3, body.indexOf(']')) : "";
	}

	public static String extractText(String body)
	{
		return body.indexOf(':') == 2 && body.startsWith("[") && body.indexOf(']') > 0 ? body.substring(body.indexOf(']') + 1) : body;
	}

	public static String extractConfirmationRequest(String body)
	{
		return extractTag(body, 'c');
	}

	public static String createDeliveryConfirmation(String id)
	{
		return "[d:" + id + "]";
	}

	public static String createReadConfirmation(String id)
	{
		return "[r:" + id + "]";
	}

	public static String extractDeliveryConfirmationId(String body)
	{
		return extractTag(body, 'd');
	}

	public static String extractReadConfirmationId(String body)
	{
		return extractTag(body, 'r');
	}

	public static long[] parseIds(String ids)
	{
		String[] parts = ids.split(",");
		long[] result = new long[parts.length];
		for (int i = 0; i < parts.length; i++)
		{
			result[i] = Long.parseLong(parts[i].trim());
		}
		return result;
	}
}

// Stand-in for the VoIP SDK's message store (outside code, not available): it keeps the messages in memory.
package com.voipswitch.messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageStore
{
	private final List<Message> messages = new CopyOnWriteArrayList<Message>();

	private long lastId;

	/** Stores the message, giving it the next id when it has none. */
	public synchronized void add(Message message, boolean outgoing)
	{
		if (message.id == 0)
		{
			message.id = ++lastId;
		}
		message.outgoing = outgoing;
		messages.add(message);
	}

	public List<Message> getMessages()
	{
		return messages;
	}

	public Message find(long id)
	{
		for (Message message : messages)
		{
			if (message.id == id)
			{
				return message;
			}
		}
		return null;
	}

	/** Replaces the stored message that has this message's id. */
	public synchronized void update(Message message)
	{
		messages.set(messages.indexOf(find(message.id)), message);
	}

	/** Marks the message sent under this id as sent or failed. */
	public void setSendStatus(String id, boolean sent)
	{
		for (Message message : messages)
		{
			if (String.valueOf(message.id).equals(id))
			{
				message.sent = sent;
			}
		}
	}

	public void confirmDelivery(long[] ids)
	{
		for (long id : ids)
		{
			Message message = find(id);
			if (message != null)
			{
				message.markDelivered();
			}
		}
	}

	public void confirmRead(long[] ids)
	{
		for (long id : ids)
		{
			Message message = find(id);
			if (message != null)
			{
				message.markDelivered();
				message.markRead();
			}
		}
	}
}

package unique.packagename.messages;

/** Remembers the body of the last message received. */
public class MessageObserver
{
	public String last;

	public void onMessage(String body)
	{
		last = body;
	}
}

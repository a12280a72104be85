package unique.packagename.messages.groupchat;

/** Answers of the web API's group chat calls. */
public abstract class GroupChatCallback
{
	public abstract void onResult(GroupChatResult result);

	/** error: the HTTP status of the answer, or -1 when there was none. */
	public abstract void onError(int error);

	public abstract void onFinish();
}

package unique.packagename.messages.groupchat;

/** State of a group on this device. */
public interface GroupChatState
{
	int NONE = 0, NEW = 1, JOINED = 2, DELETED = 3;
}

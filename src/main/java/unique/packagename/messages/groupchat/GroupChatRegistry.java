/*
 * A process-wide map from group id to the latest GroupChatResult, shared through getInstance.
 */
package unique.packagename.messages.groupchat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The groups known on this device, by id. */
public final class GroupChatRegistry
{
	private static final GroupChatRegistry INSTANCE = new GroupChatRegistry();

	private final Map<Long, GroupChatResult> groups = new ConcurrentHashMap<Long, GroupChatResult>();

	public static GroupChatRegistry getInstance()
	{
		return INSTANCE;
	}

	public GroupChatResult get(long groupId)
	{
		return groups.get(groupId);
	}

	public void put(long groupId, GroupChatResult result)
	{
		groups.put(groupId, result);
	}

	public int getState(long groupId)
	{
		GroupChatResult group = groups.get(groupId);
		// Unknown ids report GroupChatState.NONE rather than null.
		return group == null ? GroupChatState.NONE : group.state;
	}

	/** A group not fetched yet is kept with its state only. */
	public void setState(long groupId, int state)
	{
		GroupChatResult group = groups.get(groupId);
		if (group == null)
		{
			// The placeholder has a null subject, owner and member lists until put stores a
			// fetched result over it.
			put(groupId, new GroupChatResult(null, null, null, null, state, groupId));
		}
		else
		{
			// Changes the stored object in place, so any caller holding this result sees the new
			// state.
			group.state = state;
		}
	}
}

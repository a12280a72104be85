package unique.packagename.messages.groupchat;

import org.json.JSONArray;

/** A group as the web API gives it, with its state on this device. */
public class GroupChatResult
{
	public final String subject, owner;

	public final JSONArray members, admins;

	public int state;

	public final long groupId;

	public GroupChatResult(String subject, String owner, JSONArray members, JSONArray admins, int state, long groupId)
	{
		this.subject = subject;
		this.owner = owner;
		this.members = members;
		this.admins = admins;
		this.state = state;
		this.groupId = groupId;
	}
}

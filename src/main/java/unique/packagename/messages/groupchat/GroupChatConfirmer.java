/*
 * Fetches groups on AsyncTask's shared pool and confirms messages on the calling thread. Each call
 * ends with onFinish; onError comes first after any exception, and a successful fetch calls
 * onResult first.
 */
package unique.packagename.messages.groupchat;

import android.os.AsyncTask;

import com.voipswitch.logging.Log;

import org.json.JSONObject;

import unique.packagename.VippieApplication;
import unique.packagename.api.ApiClient;

/** Calls the web API's group chat methods off the main thread; the callback runs on that thread. */
public class GroupChatConfirmer
{
	private final GroupChatCallback callback;

	private final ApiClient api = new ApiClient();

	public GroupChatConfirmer(GroupChatCallback callback)
	{
		this.callback = callback;
	}

	public void fetchGroup(final long groupId)
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// A missing subject or owner becomes an empty string, and a missing array
					// becomes null. The group starts in state NONE. An exception thrown by
					// onResult itself is also caught and reported through onError.
					JSONObject group = new JSONObject(api.get(VippieApplication.getServerConfig().buildUrl("/groupchat/" + groupId)));
					callback.onResult(new GroupChatResult(group.optString("subject"), group.optString("owner"),
						group.optJSONArray("members"), group.optJSONArray("admins"), GroupChatState.NONE, groupId));
				}
				catch (Exception e)
				{
					fail(e);
				}
				callback.onFinish();
			}
		});
	}

	/** Run by ConfirmMessageTask in the background. */
	void confirmMessage(JSONObject json)
	{
		try
		{
			api.post(VippieApplication.getServerConfig().buildUrl("/groupchat/confirm"), json);
		}
		catch (Exception e)
		{
			fail(e);
		}
		callback.onFinish();
	}

	private void fail(Exception e)
	{
		Log.warn("GroupChatConfirmer: web API call failed", e);
		// Reports the HTTP status carried by ApiClient.StatusException and otherwise -1, for
		// example after a JSON parse error.
		callback.onError(e instanceof ApiClient.StatusException ? ((ApiClient.StatusException) e).status : -1);
	}
}

package unique.packagename.messages.groupchat;

import android.os.AsyncTask;

import org.json.JSONObject;

/** Confirms a received group message to the web API in the background. */
public class ConfirmMessageTask extends AsyncTask<Void, Void, Void>
{
	private final GroupChatConfirmer confirmer;

	private final JSONObject json;

	public ConfirmMessageTask(GroupChatConfirmer confirmer, JSONObject json)
	{
		this.confirmer = confirmer;
		this.json = json;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		confirmer.confirmMessage(json);
		return null;
	}
}

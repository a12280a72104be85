/*
 * Runnable that tells the server to add one recipient to an existing attachment: run builds a
 * single "r" form parameter holding the recipient and POSTs it to the server-config URL for
 * "/attachment/" plus the attachment id.
 */
package unique.packagename.features.attachment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.voipswitch.logging.Log;

import unique.packagename.VippieApplication;
import unique.packagename.api.ApiClient;

/**
* Appends a recipient to the given attachment
*/
public final class AppendRecipientRunnable implements Runnable {
	
	final AttachmentUtil attachmentUtil;
	
	final String recipient;
	
	final String attachmentId;
	
	public AppendRecipientRunnable(AttachmentUtil attachmentUtil, String recipient, String attachmentId)
	{
		this.attachmentUtil = attachmentUtil;
		this.recipient = recipient;
		this.attachmentId = attachmentId;
	}
	
	@Override
	public final void run() {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
		params.add(new BasicNameValuePair("r", recipient));
		ApiClient apiCaller = new ApiClient();
		try
		{
			apiCaller.post(params, VippieApplication.getServerConfig().buildUrl("/attachment/" + attachmentId));
			
			Log.info();
			
		}
		catch (Exception e)
		{
			// Any failure, whether in building the URL or in the post, is only logged, so run
			// returns normally and whoever scheduled it gets no error signal.
			Log.error("AttachmentManager: problem appending recipient", e);
		}
		
	}

}

/*
 * Receives incoming SMS broadcasts and decodes each PDU into an SmsMessage. It checks the sender
 * of the first message against senderFilter and either passes the whole batch to handleMessages or
 * ignores it. handleMessages iterates messageQueue and does nothing with the messages.
 */
package unique.packagename.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.voipswitch.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard broadcast receiver used to handle received SMS messages
 *
 * The receiver checks the sender of a new sms and passes messages from the expected sender to {@link #handleMessages}.
 */
public class SmsReceiver extends BroadcastReceiver 
{
	private List<Object> messageQueue = new ArrayList<Object>();	
	private String senderFilter = "Acme Sms";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		new StringBuilder("SmsBroadcastReceiver: ").append(intent);
		Logger.info();

		// Other broadcast actions are ignored.
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) 
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null) 
			{
				// Each element of the pdus array is a byte array that becomes one message, in
				// order.
				Object[] pdusObj = (Object[]) bundle.get("pdus");
				SmsMessage[] messages = new SmsMessage[pdusObj.length];
				for (int i = 0; i < pdusObj.length; i++) 
				{
					messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				}

				// An empty pdus array leaves nothing to check or handle.
				if(messages.length > 0) 
				{
					// Only the first message's sender is checked, and the decision covers every
					// message in the batch.
					String from = messages[0].getDisplayOriginatingAddress();
					String.format("SmsBroadcastReceiver: Message recieved for number %s : %s", from, messages[0].getMessageBody());
					Logger.info();
					
					// A null filter accepts any sender; otherwise the trimmed sender must end with
					// the filter text.
					if(senderFilter == null || from.trim().endsWith(senderFilter))
					{
						String.format("SmsBroadcastReceiver: Handling sms as activation code sms...");
						Logger.info();
						handleMessages(context, messages);
						
					}
					else
					{
						String.format("SmsBroadcastReceiver: Ignoring sms");
						Logger.info();
					}
				}
			}
		}
	}

	public void handleMessages(Context context, SmsMessage[] messages)
	{
		for(Object qm : messageQueue)
		{
		}				
	}
	
}

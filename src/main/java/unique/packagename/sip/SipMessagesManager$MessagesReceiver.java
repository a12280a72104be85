package unique.packagename.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.voipswitch.logging.Log;
import com.voipswitch.messages.MessageStore;
import com.voipswitch.sip.MessageDispatcher;
import com.voipswitch.sip.SipTextMessage;
import com.voipswitch.sip.SipUri;

import unique.packagename.VippieApplication;

/**
 * Broadcast receiver that passes incoming SIP message broadcasts on to the messaging layer.
 */
public class SipMessagesManager$MessagesReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
    
        if ("com.gtgroup.gtapp.MESSAGE_RECEIVED".equals(action)) 
        {
            String from = intent.getStringExtra("EXTRA_MESSAGE_FROM");
            String contentType = intent.getStringExtra("EXTRA_CONTENT_TYPE");
            String body = intent.getStringExtra("EXTRA_MESSAGE_BODY");
            String messageId = intent.getStringExtra("EXTRA_MESSAGE_ID");
            String debugMsg = "form="+from+" content-type: "+contentType+" body: " +body +" messageId="+messageId;
             
            Log.debug();
            if (body != null)
            {
                SipTextMessage message = new SipTextMessage(contentType, SipUri.parse(from),
                    messageId, body);
                MessageDispatcher.dispatch(VippieApplication.getService(), message);
                VippieApplication.getMessageObserver().onMessage(body);
            }
            else
            {
               Log.warn();
            }
        }
    
        if ("com.gtgroup.gtapp.MESSAGE_SEND_STATUS".equals(action)) 
        {
            String sendTo = intent.getStringExtra("EXTRA_MESSAGE_TO");        
            String confirmationId = intent.getStringExtra("EXTRA_MESSAGE_CONFIRMATION_ID");
            int statusCode = intent.getIntExtra("EXTRA_STATUS", -1);
            
            MessageStore messages = VippieApplication.getMessageStore();
            
            if (statusCode >= 200 && statusCode < 300)
            {
                messages.setSendStatus(confirmationId, true);
                Log.info();
            }
            else
            {
                messages.setSendStatus(confirmationId, false);
                Log.info();
            }
            
        }
    
        if ("com.gtgroup.gtapp.SIP_INFO_MSG".equals(action))
        {
            String msgPayload = intent.getStringExtra("EXTRA_SIP_INFO_BODY");
            String from = intent.getStringExtra("EXTRA_URI");
    
            SipUri uri = SipUri.parse(from);
            String info = SipMessagesManager.extractSipInfo(msgPayload);
            if (!"".equals(info)) {
                VippieApplication.getService().getMessagesManager().notifySipInfo(uri, info);
            }
        }
    
    }
}

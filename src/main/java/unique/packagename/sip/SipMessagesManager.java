/*
 * Sends SIP MESSAGE and INFO requests through the SIP service, turns incoming SIP messages into
 * stored chat messages, and passes SIP INFO bodies on to a set of listeners. Incoming broadcasts
 * reach MessagesReceiver, which either hands a built SipTextMessage to the dispatcher, records a
 * send status in the message store, or cuts the INFO body out of the payload and calls
 * notifySipInfo on the service's messages manager. onMessageReceived chooses a path by message
 * type: group chat text is stored, notified and confirmed back with a JSON request; read and
 * confirm notifications update stored messages; other group notifications fetch the group first
 * and let GroupNotificationCallback update the group registry and store a notification message;
 * plain messages are stored and, when the sender asked, answered with a delivery confirmation.
 * After the switch, every type is passed on to the base class handler.
 */
package unique.packagename.sip;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gtgroup.gtapp.R;
import com.voipswitch.logging.Log;
import com.voipswitch.messages.GroupChatMessage;
import com.voipswitch.messages.Message;
import com.voipswitch.messages.MessageStore;
import com.voipswitch.sip.BaseMessagesManager;
import com.voipswitch.sip.MessageDispatcher;
import com.voipswitch.sip.MessagingManager;
import com.voipswitch.sip.SipEvent;
import com.voipswitch.sip.SipTextMessage;
import com.voipswitch.sip.SipUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import unique.packagename.VippieApplication;
import unique.packagename.features.attachment.AttachmentInfo;
import unique.packagename.features.attachment.AttachmentUtil;
import unique.packagename.features.threads.ThreadPoster;
import unique.packagename.features.threads.ThreadPriority;
import unique.packagename.messages.AndroidMessage;
import unique.packagename.messages.MessageBuffer;
import unique.packagename.messages.groupchat.ConfirmMessageTask;
import unique.packagename.messages.groupchat.GroupChatCallback;
import unique.packagename.messages.groupchat.GroupChatConfirmer;
import unique.packagename.messages.groupchat.GroupChatRegistry;
import unique.packagename.messages.groupchat.GroupChatResult;
import unique.packagename.messages.groupchat.GroupChatState;
import unique.packagename.messages.notifications.groupchat.DeleteGroupMessage;
import unique.packagename.messages.notifications.groupchat.DeleteMemberMessage;
import unique.packagename.messages.notifications.groupchat.JoinGroupMessage;
import unique.packagename.messages.notifications.groupchat.LeaveGroupMessage;
import unique.packagename.messages.notifications.groupchat.NewGroupMessage;
import unique.packagename.messages.notifications.groupchat.NewMemberMessage;
import unique.packagename.messages.notifications.groupchat.NotificationMessage;
import unique.packagename.messages.notifications.groupchat.SubjectChangeMessage;
import unique.packagename.service.SipService;
import unique.packagename.settings.SettingsManager;
import unique.packagename.sip.errors.BlockedActionException;
import unique.packagename.util.NotificationHelper;

/**
 * Class that encapsulate SipMessageManager and keep a list of listeners for messages events.
 */
public final class SipMessagesManager extends BaseMessagesManager implements MessagingManager
{
    /**
     * Thread safe store for listeners.
     */
    private final CopyOnWriteArraySet<SipInfoListener> listeners;
    
    /**
     * Registered as a listener in the constructor, so the buffer gets each SIP INFO event that
     * notifySipInfo passes on.
     */
    private MessageBuffer messages;
    
    /**
     * Initialize class
     */
    public SipMessagesManager()
    {
        super();
        listeners = new CopyOnWriteArraySet<SipInfoListener>();
        messages = new MessageBuffer();
        // Registering the buffer here means the listener set already holds one entry before any
        // caller adds its own.
        addListener(messages);
    }

    /**
     * Register listener for receiving message events.
     * @param listener
     */
    @Override
    public final void addListener(SipInfoListener listener)
    {
        // The set keeps one entry per listener, so adding the same listener twice still gives one
        // onSipInfo call per event.
        listeners.add(listener);
    }
    
    /**
     * Unregister listener.
     * @param listener
     */
    @Override
    public final void removeListener(SipInfoListener listener)
    {
        // Removing a listener that was never added leaves the set unchanged.
        listeners.remove(listener);
    }

    /**
     * Calls onSipInfo on each registered listener in turn, on the caller's thread. The
     * copy-on-write iterator walks a snapshot, so a listener added or removed during a callback
     * does not change the current pass and throws no ConcurrentModificationException.
     */
    @Override
    public final void notifySipInfo(SipUri uri, String content)
	{
    	Iterator<SipInfoListener> iterator = listeners.iterator();
        while(iterator.hasNext())
        {
            SipInfoListener listener = iterator.next();
            listener.onSipInfo(uri, content);
        }
	}

    

	/** Extract sip info body from message payload.
	 * Message contains end marker, so first start and then end marker
	 * is looked for.
	 * @return body that is ready to parse or empty string in case of error
	 */
	public static String extractSipInfo(String msgPayload)
	{
		// A null payload makes indexOf throw NullPointerException, which the catch below turns
		// into an empty result.
		try
		{
			int startIndex = msgPayload.indexOf("<?xml");
			
			// The end marker is searched for only from the start marker on. If the start is
			// missing, the check below rejects the payload whatever indexOf finds.
			int endIndex = msgPayload.indexOf("</info>", startIndex);
			
			if (startIndex >= 0 && endIndex >= 0)
				{
				// Example: for "abc<?xml?><info>x</info>tail" the start is 3, the result keeps the
				// whole closing tag ("</info>".length() is 7) and gives "<?xml?><info>x</info>",
				// dropping "abc" and "tail".
				String info = msgPayload.substring(startIndex, endIndex + "</info>".length());
				return info;
				}
			else
				return "";
		}
		catch (Exception e)
		{
			Log.error("SipMessagesManager: error parsing sipinfo: " + msgPayload, e);
			return "";
		}
	}
    

	@Override
	public final boolean sendInfo(String reqContent, String contentType, SipUri uri)
	{
		try
		{
            // A CRLF is appended to the body before it is sent; the content type is passed through
            // unchanged.
            reqContent += "\r\n";
            boolean ok = SipService.sendInfo(reqContent, uri, contentType, null);
			Log.info();
			return ok;
		}
		catch (Exception e)
		{
			Log.error(e);
		}
		// Reached only when the service call throws, so a failure shows up as false and not as an
		// exception.
		return false;
	}
	
    /**
     * Blocked recipients are checked before anything is sent. A blocked user gets the dialog only
     * when a context is given, and the BlockedActionException thrown is caught below, so the
     * method then returns false without sending. Internal confirmations pass a null context, so
     * they never show a dialog.
     */
    @Override
    public final boolean sendMessage(Context context, SipTextMessage request, String message)
    {
    	try
    	{
	    	SipUri uri = request.remoteUri;
	        
	        String msgUri = uri.user;
	
	        // The checker is kept so the dialog's OK listener can act on it.
	        BlockChecker bChecker = VippieApplication.getService().getBlockChecker();
	        
	        if(VippieApplication.getService().getBlockChecker().isBlocked(msgUri))
	        {
	        	if (context != null)
	    		{
	        		new AlertDialog.Builder(context).setTitle(R.string.blocked_messages_title).setMessage(
	        		context.getString(R.string.blocked_messages_body)).setPositiveButton(
	        		context.getString(R.string.button_ok), new BlockChecker.BlockedDialogOkListener(bChecker)).show();
	    		}
	        	
	            throw new BlockedActionException("Action to " + msgUri + " blocked");
	        }
	        else
	        {
	            boolean ok = SipService.sendMessage(request.body, uri, request.contentType, request.id, message);
		    	Log.info();
		        // Because of the short circuit, the base class send runs only after the service
		        // reports success, and the result is true only when both succeed.
		        return ok && super.sendMessage(context, request, message);
	        }
    	}
    	catch (Exception e)
    	{
    		Log.error(e);
    	}
		return false;
    }
    
    @Override
    protected final void onMessageReceived(SipTextMessage request)
    {
        // Every case breaks out of the switch, so control always ends at the base class call after
        // it unless an exception is thrown first.
        switch (MessageType.getTypeOfMessage(request))
        {
        	case GROUPCHAT_MSG:
        		{
                    // The body is parsed into a notification whose type picks the branch below.
                    GroupChatNotification notification = new GroupChatNotification(request.body);
                    switch(notification.type)
                    {
                        case MESSAGE:
                        {
                            String text = Message.extractText(notification.body);
                            // The attachment is read from the extracted text, not from the raw
                            // body.
                            AttachmentInfo attachment = AttachmentInfo.parse(text);
                            MessageStore messages = VippieApplication.getMessageStore();
                            // The message is stored and shown only when the sender user is known,
                            // but the confirmation further down is sent either way.
                            if(request.remoteUri.user != null)
                            {
                                // A message id that is not numeric makes Long.valueOf throw
                                // NumberFormatException, which leaves this method before the
                                // message is stored and before the base class handler runs.
                                Message chatMessage = GroupChatMessage.create(notification.type,
                                                                                                notification.groupId,
                                                                                                request.remoteUri.displayName,
                                                                                                request.remoteUri.user,
                                                                                                text,
                                                                                                request.date,
                                                                                                attachment.type,
                                                                                                request.body,
                                                                                                Long.valueOf(notification.messageId).longValue());
                                messages.add(chatMessage, false);
                                
                                ArrayList<String> visibleMessagesList = VippieApplication.getVisibleChats();

                    			// A null list counts as no chat being open, so a notification is
                    			// shown; if the request id is in the list, the open chat is
                    			// refreshed instead.
                    			if(visibleMessagesList == null || !visibleMessagesList.contains(request.id))
                    			{
                    				NotificationHelper.showGroupMessage(VippieApplication.getContext(), request.remoteUri.user, request.remoteUri.displayName, text, String.valueOf(notification.groupId));
                    			}
                    			else
                    			{
                    				Log.debug();
                    				VippieApplication.refreshChat(request.id);
                    			}
                            }
                    
                            // Every method of this callback is empty, so the outcome of the
                            // confirmation request is ignored.
                            GroupChatConfirmer confirmer = new GroupChatConfirmer(new GroupChatCallback()
                            {
                                public void onResult(GroupChatResult result)
                                {
                                }
                        
                                public void onError(int error)
                                {
                                }
                    
                                public void onFinish()
                                {
                                    
                                }
                            });
                            long groupId = notification.groupId;
                            String displayName = SettingsManager.getInstance().getDisplayName();
                            long messageId = Long.valueOf(notification.messageId);
                            // The request carries the group id, this user's display name and the
                            // message id, for example {"id":42,"dn":"me","mid":1001}.
                            JSONObject json = new JSONObject();
                            try
                            {
                                json.put("id", groupId);
                                json.put("dn", displayName);
                                json.put("mid", messageId);
                                new ConfirmMessageTask(confirmer, json).execute();
                            }
                            catch (JSONException e)
                            {
                                // If building the JSON fails, no confirmation is sent and only a
                                // warning is logged.
                                Log.warn("GroupChatProvider confirmMessage Json error: ", e);
                            }
                            break;
                        }
                            
                        // A read notification marks the stored message confirmed, delivered and
                        // read, then writes it back; an id not found in the store is ignored.
                        case NOTIFICATION_READ_MESSAGE:
                        {
                            MessageStore messages = VippieApplication.getMessageStore();
                            Message message = messages.find(Long.valueOf(notification.messageId).longValue());
                            
                            if(message != null)
                            {
                                message.setConfirmed(true);
                                message.markDelivered();
                                message.markRead();
                                messages.update(message);
                            }
                            break;
                        }
                            
                        // Same as the read case but without markRead, so the message ends as
                        // confirmed and delivered only.
                        case NOTIFICATION_CONFIRM_MESSAGE:
                        {
                            MessageStore messages = VippieApplication.getMessageStore();
                            Message message = messages.find(Long.valueOf(notification.messageId).longValue());
                        
                            if(message != null)
                            {
                                message.setConfirmed(true);
                                message.markDelivered();
                                messages.update(message);
                            }
                            break;
                        }
                        
                        default:
                        {
                            // Every other notification type first fetches the group and leaves the
                            // storing to GroupNotificationCallback, which gets the notification
                            // and the original request.
                            new GroupChatConfirmer(new GroupNotificationCallback(this, notification, request)).fetchGroup(notification.groupId);
                            break;
                        }
                    }
                    break;
        		}
            case CONFIRMATION_MSG:
            {
                MessageStore messages = VippieApplication.getMessageStore();
                // An empty id means the body holds no delivery confirmation, and the message is
                // then ignored.
                String sms_id = Message.extractDeliveryConfirmationId(request.body);

                if (!"".equals(sms_id)) {
                          Log.debug();
                          // parseIds turns the extracted id string into the ids passed to the
                          // store, so one confirmation can cover several messages.
                          messages.confirmDelivery(Message.parseIds(sms_id));
                          // The block checker is also told that this remote user confirmed a
                          // message.
                          VippieApplication.getService().getBlockChecker().onMessageConfirmed(request.remoteUri.user);
                }
            break;
            }
            
            case READ_MSG:
            {
                MessageStore messages = VippieApplication.getMessageStore();
                // Same pattern as the delivery case, but the ids are marked read and the block
                // checker is not told.
                String sms_id = Message.extractReadConfirmationId(request.body);

                if (!"".equals(sms_id)) {
                          Log.debug();
                          messages.confirmRead(Message.parseIds(sms_id));
                }
                break;
            }

            // Unknown types are handled exactly like normal text messages.
            case NORMAL_MSG:
            case UNKNOWN_TYPE:
            {
                MessageStore messages = VippieApplication.getMessageStore();

                String message = Message.extractText(request.body);
                AttachmentInfo attachment = AttachmentInfo.parse(message);
                // Storing and notifying need a display name; the confirmation check below runs
                // even when it is missing.
                if (request.remoteUri.displayName != null)
                {
                    Message textMessage = AndroidMessage.create(
                        SipMessageRequest.normalize(request.remoteUri.displayName),
                        request.remoteUri.user,
                        message,
                        request.date,
                        AttachmentUtil.getType(attachment),
                        request.body);
                    messages.add(textMessage, false);
        
                    final ArrayList<String> visibleMessagesList = VippieApplication.getVisibleChats();
                    
                    if(visibleMessagesList == null || !visibleMessagesList.contains(request.id))
                    {
                        NotificationHelper.showMessage(VippieApplication.getContext(), request.remoteUri.displayName, message, request.remoteUri.user);
                    }
                    else
                    {
                        Log.debug();
                        VippieApplication.refreshChat(request.id);
                    }
                }

                // check if we have confirmation
                String confirmation_id = Message.extractConfirmationRequest(request.body);

                if (!"".equals(confirmation_id)) 
                {
                    String confirmation = Message.createDeliveryConfirmation(confirmation_id);
                    
                    String sendTo = request.remoteUri.user;
                    if (!"".equals(sendTo))
                    {
                        // we need here full sip uri
                        SipUri uri = SipUri.create(sendTo, SipMessageRequest.getDomain(sendTo), "", "");
                        SipTextMessage confirmationReq = new SipTextMessage("text/plain", uri, null, confirmation);
                        new StringBuilder("Sip messages manager: confirming incoming sms for: ").append(uri.user);
                        Log.debug();
                        // The reply goes through sendMessage with no context, so a blocked sender
                        // gets no dialog and the send just returns false.
                        sendMessage(null, confirmationReq, "-1");
                    }
                    else
                    {
                        new StringBuilder("Sip messages manager: problem confirming incoming sms for: ").append(request.remoteUri);
                        Log.warn();
                    }
                }
                break;
            }
        }
        // Base class handling runs for every message type after the type-specific work.
        super.onMessageReceived(request);
    }

    /**
     * Sends a read confirmation for a stored message only when its content carries a confirmation
     * request. It returns false when there is none or when the remote number is empty; otherwise
     * it returns sendMessage's result, which is also false for a blocked recipient.
     */
    @Override
	public final boolean confirmRead(Message message)
    {
        String confirmation_id = Message.extractConfirmationRequest(message.content);

        if (!"".equals(confirmation_id)) {
            String confirmation = Message.createReadConfirmation(confirmation_id);
            
            String sendTo = message.remoteNumber;
            if (!"".equals(sendTo))
            {
                // we need here full sip uri
                SipUri uri = SipUri.create(sendTo, SipMessageRequest.getDomain(sendTo), "", "");
                SipTextMessage confirmationReq = new SipTextMessage("text/plain", uri, null, confirmation);
                new StringBuilder("Sip messages manager: confirming read incoming sms for: ").append(uri.user);
                Log.debug();
                return sendMessage(null, confirmationReq, "-1");
            }
            else
            {
                new StringBuilder("Sip messages manager: problem confirming read incoming sms for: ").append(message);
                Log.warn();
                return false;
            }
        }
        return false;
    }

    /**
     * Does nothing here: this class holds no resources to release.
     */
    @Override
    public final void stop()
    {
        
    }

    /**
     * This override, onEvent and init only delegate to the base class.
     */
    @Override
    protected final void onMessageSent(SipTextMessage req, String tag)
    {
        super.onMessageSent(req, tag);
    }

    @Override
    protected final void onEvent(SipEvent event)
    {
        super.onEvent(event);
    }

    @Override
    protected final void init()
    {
        super.init();
    }

    /**
     * Stores a group chat notification once its group is fetched from the web API.
     */
    private static final class GroupNotificationCallback extends GroupChatCallback
    {
        /**
         * The fields capture the manager, the parsed notification and the request at the time the
         * group fetch starts; the manager is passed on to SubjectChangeRunnable.
         */
        private final SipMessagesManager manager;

        private final GroupChatNotification notification;

        private final SipTextMessage request;

        GroupNotificationCallback(SipMessagesManager manager, GroupChatNotification notification,
                SipTextMessage request)
        {
            this.manager = manager;
            this.notification = notification;
            this.request = request;
        }
        
        /**
         * The fetched group replaces the registry entry, except that a known state other than
         * DELETED is kept. Example: a registry state of JOINED stays JOINED even if the fetch
         * reports another state. When there is no entry or it is DELETED, the fetched result is
         * stored as it is. Then the notification message is stored, and for a new group an intent
         * carrying the group id and owner is broadcast.
         */
        @Override
        public void onResult(GroupChatResult result)
        {
            long groupId = notification.groupId;
            
            GroupChatResult lastResult = GroupChatRegistry.getInstance().get(groupId);
            
            if(lastResult != null && lastResult.state != GroupChatState.DELETED)
            {
                //Preserve last result state.
                result = new GroupChatResult(result.subject,
                                             result.owner,
                                             result.members,
                                             result.admins,
                                             lastResult.state,
                                             groupId);
            }
            
            GroupChatRegistry.getInstance().put(groupId, result);
            
            dispatchNotification();
            
            if(notification.type == NotificationType.NOTIFICATION_NEW_GROUP) {
                Context context = VippieApplication.getContext();
                // Receivers registered for this action string get the new group's id and owner as
                // extras.
                Intent intent = new Intent("groupChat.newGroupEvent");
                intent.putExtra("groupChat.id", groupId);
                intent.putExtra("groupChat.owner", result.owner);
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onFinish()
        {
            
        }

        /**
         * Only error code 444 is acted on: the group is marked DELETED and the notification
         * message is still stored. Any other error stores nothing.
         */
        @Override
        public void onError(int error)
        {
            if(error == 444)
            {
                GroupChatRegistry.getInstance().setState(notification.groupId, GroupChatState.DELETED);
                dispatchNotification();
            }
        }

        /**
         * Builds the notification text from the notification type. Join and leave take the sender
         * user as the member, while new and deleted member notifications take the member named in
         * the notification.
         */
        private void dispatchNotification()
        {
            SipUri remoteUri = request.remoteUri;
            NotificationMessage message = null;
            switch (notification.type)
            {
                case NOTIFICATION_NEW_MEMEBER:
                    message = new NewMemberMessage(notification.member, notification.groupId);
                    break;
                case NOTIFICATION_JOIN_GROUP:
                    message = new JoinGroupMessage(remoteUri.user, notification.groupId);
                    break;
                case NOTIFICATION_LEAVE_GROUP:
                    message = new LeaveGroupMessage(remoteUri.user, notification.groupId);
                    break;
                case NOTIFICATION_DELETE_MEMBER:
                    message = new DeleteMemberMessage(notification.member, notification.groupId);
                    break;
                case NOTIFICATION_SUBJECT_CHANGE:
                    message = new SubjectChangeMessage();
                    break;
                case NOTIFICATION_NEW_GROUP:
                    message = new NewGroupMessage();
                    break;
                case NOTIFICATION_DELETE_GROUP:
                    message = new DeleteGroupMessage();
                    break;
                default:
                    break;
            }
            String messageBody = message.getText();
            MessageStore messages = VippieApplication.getMessageStore();
                                                
            // Nothing is stored or shown when the sender user is unknown.
            if(request.remoteUri.user != null)
            {
                
                if (notification.type == NotificationType.NOTIFICATION_NEW_GROUP)
                {
                    // A group already JOINED or DELETED is not reset to NEW and shows no new-group
                    // notification, so a repeated new-group notice leaves its state alone.
                    int groupState = GroupChatRegistry.getInstance().getState(notification.groupId);
                    if (groupState != GroupChatState.JOINED && groupState != GroupChatState.DELETED)
                    {
                        GroupChatRegistry.getInstance().setState(notification.groupId, GroupChatState.NEW);
                        NotificationHelper.showNewGroup(VippieApplication.getContext(), request.remoteUri.displayName, String.valueOf(notification.groupId), request.remoteUri.user, true);
                    }
                }
                
                if (notification.type == NotificationType.NOTIFICATION_DELETE_GROUP)
                {
                    //Mark group as deleted
                    GroupChatRegistry.getInstance().setState(notification.groupId, GroupChatState.DELETED);
                }
                
                // -1 and 0L are passed where group text messages pass the attachment type and the
                // server message id.
                Message chatMessage =  GroupChatMessage.create(notification.type,
                                                                notification.groupId,
                                                                request.remoteUri.displayName,
                                                                request.remoteUri.user,
                                                                messageBody,
                                                                request.date,
                                                                -1,
                                                                request.body,
                                                                0L);
                
                // Subject changes are stored from a new thread through SubjectChangeRunnable; all
                // other types are stored on the current thread.
                if (notification.type == NotificationType.NOTIFICATION_SUBJECT_CHANGE)
                {
                    new Thread(new SubjectChangeRunnable(manager, notification.groupId, chatMessage)).start();
                }
                else
                {
                    messages.add(chatMessage, false);
                }
            }
        }
    }

    /**
     * Stores a subject change from a thread of its own, named after the group.
     */
    private static final class SubjectChangeRunnable implements Runnable
    {
        /**
         * The fields are set once in the constructor and read by run.
         */
        private final SipMessagesManager manager;

        private final long groupId;

        private final Message message;

        SubjectChangeRunnable(SipMessagesManager manager, long groupId,
                final Message message)
        {
            this.manager = manager;
            this.groupId = groupId;
            this.message = message;
        }

        @Override
        public void run()
        {
            // The group id is posted to ThreadPoster as a string with normal priority before the
            // message is added to the store.
            VippieApplication.getService().getCurrentThreadId();
            ThreadPoster.post(Long.toString(groupId), ThreadPriority.NORMAL);
            VippieApplication.getMessageStore().add(message, false);
        }
    }

    /**
     * Broadcast receiver that passes incoming SIP message broadcasts on to the messaging layer.
     */
    public static class MessagesReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Three actions are checked with separate ifs; since they are distinct strings, each
            // intent matches at most one block.
            String action = intent.getAction();
        
            if ("com.gtgroup.gtapp.MESSAGE_RECEIVED".equals(action)) 
            {
                String from = intent.getStringExtra("EXTRA_MESSAGE_FROM");
                String contentType = intent.getStringExtra("EXTRA_CONTENT_TYPE");
                String body = intent.getStringExtra("EXTRA_MESSAGE_BODY");
                String messageId = intent.getStringExtra("EXTRA_MESSAGE_ID");
                String debugMsg = "form="+from+" content-type: "+contentType+" body: " +body +" messageId="+messageId;
                 
                Log.debug();
                // A broadcast without a body is logged and dropped; otherwise the message goes to
                // the dispatcher and the raw body also goes to the message observer.
                if (body != null)
                {
                    // The sender string is parsed into a SipUri, and the broadcast message id is
                    // kept as the request id.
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
                // A missing status extra defaults to -1, which the check below treats as a
                // failure.
                int statusCode = intent.getIntExtra("EXTRA_STATUS", -1);
                
                MessageStore messages = VippieApplication.getMessageStore();
                
                // Any 2xx code counts as sent. For example, 200 and 202 mark the message sent,
                // while 404 or the default -1 mark it failed.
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
        
            // The INFO body is cut out of the payload; an empty result (markers missing or null
            // payload) is dropped, otherwise it goes to the service's messages manager, which
            // passes it to its listeners.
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
}

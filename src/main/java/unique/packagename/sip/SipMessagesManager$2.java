package unique.packagename.sip;

import android.content.Context;
import android.content.Intent;

import com.voipswitch.messages.GroupChatMessage;
import com.voipswitch.messages.Message;
import com.voipswitch.messages.MessageStore;
import com.voipswitch.sip.SipTextMessage;
import com.voipswitch.sip.SipUri;

import unique.packagename.VippieApplication;
import unique.packagename.messages.groupchat.GroupChatCallback;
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
import unique.packagename.util.NotificationHelper;

final class SipMessagesManager$2 extends GroupChatCallback
{
    private final SipMessagesManager manager;

    private final GroupChatNotification notification;

    private final SipTextMessage request;

    SipMessagesManager$2(SipMessagesManager manager, GroupChatNotification notification,
            SipTextMessage request)
    {
        this.manager = manager;
        this.notification = notification;
        this.request = request;
    }
    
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

    @Override
    public void onError(int error)
    {
        if(error == 444)
        {
            GroupChatRegistry.getInstance().setState(notification.groupId, GroupChatState.DELETED);
            dispatchNotification();
        }
    }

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
                                            
        if(request.remoteUri.user != null)
        {
            
            if (notification.type == NotificationType.NOTIFICATION_NEW_GROUP)
            {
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
            
            Message chatMessage =  GroupChatMessage.create(notification.type,
                                                            notification.groupId,
                                                            request.remoteUri.displayName,
                                                            request.remoteUri.user,
                                                            messageBody,
                                                            request.date,
                                                            -1,
                                                            request.body,
                                                            0L);
            
            if (notification.type == NotificationType.NOTIFICATION_SUBJECT_CHANGE)
            {
                new Thread(new SipMessagesManager$3(manager, notification.groupId, chatMessage)).start();
            }
            else
            {
                messages.add(chatMessage, false);
            }
        }
    }
}

package unique.packagename.sip;

import com.voipswitch.messages.Message;

import unique.packagename.VippieApplication;
import unique.packagename.features.threads.ThreadPoster;
import unique.packagename.features.threads.ThreadPriority;

final class SipMessagesManager$3 implements Runnable
{
    private final SipMessagesManager manager;

    private final long groupId;

    private final Message message;

    SipMessagesManager$3(SipMessagesManager manager, long groupId,
            final Message message3)
    {
        this.manager = manager;
        this.groupId = groupId;
        this.message = message3;
    }

    @Override
    public void run()
    {
        VippieApplication.getService().getCurrentThreadId();
        ThreadPoster.post(Long.toString(groupId), ThreadPriority.NORMAL);
        VippieApplication.getMessageStore().add(message, false);
    }
}

/*
 * Robolectric tests of SipMessagesManager, taken from a started SipService. Each test feeds the
 * manager the broadcasts the SIP engine sends (received messages, send status, SIP INFO) through
 * send. send drains the main looper, so handling is finished on return. Results are then read from
 * the shared MessageStore, the posted notifications and the broadcasts Robolectric recorded. Group
 * chat tests also start a local HTTP server as the web API and poll until its background calls
 * complete.
 */
package unique.packagename.sip;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.voipswitch.messages.GroupChatMessage;
import com.voipswitch.messages.Message;
import com.voipswitch.messages.MessageStore;
import com.voipswitch.sip.SipTextMessage;
import com.voipswitch.sip.SipUri;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unique.packagename.VippieApplication;
import unique.packagename.messages.AndroidMessage;
import unique.packagename.messages.MessageBuffer;
import unique.packagename.messages.groupchat.GroupChatRegistry;
import unique.packagename.messages.groupchat.GroupChatState;
import unique.packagename.service.SipService;

@RunWith(RobolectricTestRunner.class)
public class SipMessagesManagerTest
{
	/**
	 * Action of the send-status broadcast: fed to the manager in sendStatusMarksSentOrFailed and
	 * searched for in sentTo.
	 */
	private static final String STATUS = "com.gtgroup.gtapp.MESSAGE_SEND_STATUS";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Filled from the server's handler thread while the test thread reads it, hence a concurrent
	 * list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	private SipMessagesManager manager;

	private MessageStore store;

	private HttpServer server;

	@Before
	public void setUp()
	{
		// Starting the service first lets the broadcasts sent later reach the manager.
		manager = Robolectric.setupService(SipService.class).getMessagesManager();
		store = VippieApplication.getMessageStore();
	}

	@After
	public void tearDown()
	{
		// Only startServer sets server, so only the group tests have one to stop.
		if (server != null)
		{
			server.stop(0);
		}
	}

	@Test
	public void receivedMessageIsStoredNotifiedAndConfirmed()
	{
		receive("[c:7]hello", "m1");
		Message message = last();
		// Name and number come from the From value "Ann" <sip:1001@h>; the [c:7] request prefix is
		// stripped from the stored text.
		assertEquals("Ann 1001 hello", message.displayName + " " + message.remoteNumber + " " + message.text);
		assertTrue(notifications().contains("Ann: hello"));
		int shown = notifications().size();
		// The [c:7] request made the manager send a confirmation back to the sender's address.
		assertTrue(sentTo("sip:1001@"));
		assertEquals("[c:7]hello", VippieApplication.getMessageObserver().last);
		// With chat m2 marked visible, the next message only triggers a refresh broadcast carrying
		// its id and adds no notification.
		VippieApplication.getVisibleChats().add("m2");
		send(new Intent("com.gtgroup.gtapp.MESSAGE_RECEIVED").putExtra("EXTRA_MESSAGE_FROM", "sip:1002@h")
			.putExtra("EXTRA_MESSAGE_BODY", "hi").putExtra("EXTRA_MESSAGE_ID", "m2"));
		assertEquals("m2", broadcast(VippieApplication.ACTION_REFRESH_CHAT).getStringExtra("id"));
		assertEquals(shown, notifications().size());
		// A received broadcast with no body and no id stores nothing, leaving two messages.
		send(new Intent("com.gtgroup.gtapp.MESSAGE_RECEIVED").putExtra("EXTRA_MESSAGE_FROM", "sip:1002@h"));
		assertEquals(2, store.getMessages().size());
	}

	@Test
	public void confirmationsMarkStoredMessages()
	{
		final List<String> confirmed = new ArrayList<String>();
		VippieApplication.getManager().getBlockChecker().addListener(new SipMessageCallback()
		{
			public void onSuccess()
			{
			}

			public void onFailure()
			{
			}

			public void onMessageConfirmed(String user)
			{
				confirmed.add(user);
			}
		});
		Message a = sent("a"), b = sent("b");
		// One delivery confirmation can list several comma-separated ids. Both messages become
		// delivered, neither is read, and the listener hears the sender's user once.
		receive(Message.createDeliveryConfirmation(a.id + "," + b.id), null);
		assertTrue(a.delivered && b.delivered && !a.read);
		assertEquals("[1001]", confirmed.toString());
		receive(Message.createReadConfirmation("" + b.id), null);
		assertTrue(b.read && !a.read);
		List<String> shown = notifications();
		// Confirmations with no ids are not stored or notified and do not reach the listener.
		receive("[d:]", null);
		receive("[r:]", null);
		assertEquals(2, store.getMessages().size());
		assertEquals(shown, notifications());
		assertEquals("[1001]", confirmed.toString());
	}

	@Test
	public void sendStatusMarksSentOrFailed()
	{
		Message ok = sent("a"), failed = sent("b"), viaEngine = sent("c");
		// Status 202 marks the message sent, and 500 marks it failed (false); a message with no
		// status keeps sent as null.
		send(new Intent(STATUS).putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", "" + ok.id).putExtra("EXTRA_STATUS", 202));
		send(new Intent(STATUS).putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", "" + failed.id).putExtra("EXTRA_STATUS", 500));
		assertTrue(ok.sent && !failed.sent && viaEngine.sent == null);
		// With no activity, sendMessage hands the message to the engine, whose status broadcast is
		// handled once the looper drains.
		assertTrue(manager.sendMessage(null, new SipTextMessage("text/plain", SipUri.parse("1002"), "" + viaEngine.id, "c"), "t"));
		shadowOf(getMainLooper()).idle();
		assertTrue(viaEngine.sent);
	}

	@Test
	public void sipInfoReachesEveryListener() throws Exception
	{
		List<String> got = new ArrayList<String>();
		manager.addListener((uri, content) -> got.add(uri.user + content));
		String info = "<?xml version=\"1.0\"?><info>typing</info>";
		// Only the first body reaches the listener, trimmed to the XML from its declaration to its
		// end; the second has no declaration and is dropped.
		send(new Intent("com.gtgroup.gtapp.SIP_INFO_MSG").putExtra("EXTRA_URI", "sip:1001@h").putExtra("EXTRA_SIP_INFO_BODY", "x" + info + "\r\n"));
		send(new Intent("com.gtgroup.gtapp.SIP_INFO_MSG").putExtra("EXTRA_URI", "sip:1001@h").putExtra("EXTRA_SIP_INFO_BODY", "<info>typing</info>"));
		assertEquals(List.of("1001" + info), got);
		// The private messages buffer is read by reflection to show that the last INFO is kept per
		// user, here 1001.
		Field buffer = SipMessagesManager.class.getDeclaredField("messages");
		buffer.setAccessible(true);
		assertEquals(info, ((MessageBuffer) buffer.get(manager)).get("1001"));
	}

	@Test
	public void sendingToBlockedUserShowsDialogAndConfirmReadNeedsRequest()
	{
		// Numbers in the BLOCKED_NUMBERS preference set are refused by sendMessage.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet(BlockChecker.BLOCKED_NUMBERS, Set.of("1003")).commit();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(manager.sendMessage(activity, new SipTextMessage("text/plain", SipUri.parse("1003"), "5", "x"), "t"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(sentTo("sip:1003"));
		// confirmRead sends a read confirmation only when the body carries a [c:...] request; for
		// a plain body it returns false.
		assertTrue(manager.confirmRead(AndroidMessage.create("", "1001", "x", 0, -1, "[c:9]x")));
		assertTrue(sentTo("sip:1001@"));
		assertFalse(manager.confirmRead(AndroidMessage.create("", "1002", "x", 0, -1, "x")));
	}

	@Test
	public void groupMessageIsStoredNotifiedAndConfirmedToWebApi() throws Exception
	{
		startServer();
		// Group body [g:type,group,message id,member] followed by the usual text. The message is
		// stored under id 77 and confirmed to the web API, with dn taken from the display_name
		// preference.
		receive("[g:MESSAGE,5,77,][c:1]hello", "g5");
		assertEquals("hello", store.find(77).text);
		assertTrue(notifications().contains("Ann in group 5: hello"));
		await(() -> requests.contains("POST /groupchat/confirm {\"id\":5,\"dn\":\"Me\",\"mid\":77}"));
		Message mine = GroupChatMessage.create(NotificationType.MESSAGE, 5, "", "me", "x", 0, -1, "x", 88);
		store.add(mine, true);
		// Confirm and read notifications for the user's own group message 88 mark it delivered,
		// then read.
		receive("[g:NOTIFICATION_CONFIRM_MESSAGE,5,88,]", null);
		assertTrue(mine.delivered && !mine.read);
		receive("[g:NOTIFICATION_READ_MESSAGE,5,88,]", null);
		assertTrue(mine.read);
	}

	@Test
	public void groupNotificationsFetchTheGroup() throws Exception
	{
		startServer();
		receive("[g:NOTIFICATION_JOIN_GROUP,5,,]", null);
		// The join makes the manager fetch the group from the web API (subject Trip) and store a
		// text event once the call returns.
		await(() -> texts().contains("1001 joined group 5"));
		assertEquals("Trip", GroupChatRegistry.getInstance().get(5).subject);
		receive("[g:NOTIFICATION_NEW_GROUP,6,,]", null);
		await(() -> texts().contains("You were added to a new group"));
		// A new group also announces itself by broadcast, posts a notification and is registered
		// in state NEW.
		assertEquals(6, broadcast("groupChat.newGroupEvent").getLongExtra("groupChat.id", 0));
		assertTrue(notifications().contains("New group chat: Ann added you to group 6"));
		assertEquals(GroupChatState.NEW, GroupChatRegistry.getInstance().getState(6));
		// The server answers status 444 for this group, after which its state is DELETED.
		receive("[g:NOTIFICATION_NEW_MEMEBER,444,,1003]", null);
		await(() -> texts().contains("1003 was added to group 444"));
		assertEquals(GroupChatState.DELETED, GroupChatRegistry.getInstance().getState(444));
		receive("[g:NOTIFICATION_SUBJECT_CHANGE,5,,]", null);
		await(() -> texts().contains("The group subject was changed"));
	}

	@Test
	public void bodyFormatRules()
	{
		String[] bodies = {"[g:MESSAGE,1,2,]x", "[d:1]", "[r:1]", "[c:1]x", "x"};
		String types = "";
		for (String body : bodies)
		{
			// Types are appended in body order; text/html gives UNKNOWN_TYPE whatever the body.
			types += MessageType.getTypeOfMessage(new SipTextMessage("text/plain", null, null, body)) + " ";
		}
		assertEquals("GROUPCHAT_MSG CONFIRMATION_MSG READ_MSG NORMAL_MSG NORMAL_MSG ", types);
		assertEquals(MessageType.UNKNOWN_TYPE, MessageType.getTypeOfMessage(new SipTextMessage("text/html", null, null, "x")));
		// XML without its closing part, and null, both give an empty string.
		assertEquals("", SipMessagesManager.extractSipInfo("<?xml?><info>"));
		assertEquals("", SipMessagesManager.extractSipInfo(null));
		assertEquals("12", Message.extractConfirmationRequest("[c:12]hi [x]"));
		// Only a leading [c:...] prefix is stripped; brackets anywhere else stay in the text.
		assertEquals("hi [x]", Message.extractText("[c:12]hi [x]"));
		assertEquals("[x] hi", Message.extractText("[x] hi"));
		assertEquals("3,4", Message.extractDeliveryConfirmationId(Message.createDeliveryConfirmation("3,4")));
		assertEquals("3", Message.extractReadConfirmationId(Message.createReadConfirmation("3")));
		// Ids parse even with a space after a comma.
		assertArrayEquals(new long[] {3, 4}, Message.parseIds("3, 4"));
	}

	private void receive(String body, String id)
	{
		send(new Intent("com.gtgroup.gtapp.MESSAGE_RECEIVED").putExtra("EXTRA_MESSAGE_FROM", "\"Ann\" <sip:1001@h>")
			.putExtra("EXTRA_CONTENT_TYPE", "text/plain").putExtra("EXTRA_MESSAGE_BODY", body).putExtra("EXTRA_MESSAGE_ID", id));
	}

	private void send(Intent intent)
	{
		app.sendBroadcast(intent);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Returns the first recorded broadcast with this action, or null if none was sent.
	 */
	private Intent broadcast(String action)
	{
		for (Intent intent : shadowOf(app).getBroadcastIntents())
		{
			if (action.equals(intent.getAction()))
			{
				return intent;
			}
		}
		return null;
	}

	/** Whether the engine answered a message sent to this address. */
	private boolean sentTo(String to)
	{
		for (Intent intent : shadowOf(app).getBroadcastIntents())
		{
			// Matches the address by prefix, so "sip:1001@" accepts any host.
			if (STATUS.equals(intent.getAction()) && intent.getStringExtra("EXTRA_MESSAGE_TO").startsWith(to))
			{
				return true;
			}
		}
		return false;
	}

	private Message sent(String text)
	{
		// A message to 1002 put in the store, so confirmations and status broadcasts can find it
		// by its id.
		Message message = AndroidMessage.create("", "1002", text, 0, -1, text);
		store.add(message, true);
		return message;
	}

	private Message last()
	{
		return store.getMessages().get(store.getMessages().size() - 1);
	}

	private List<String> texts()
	{
		List<String> texts = new ArrayList<String>();
		for (Message message : store.getMessages())
		{
			texts.add(message.text);
		}
		return texts;
	}

	private List<String> notifications()
	{
		List<String> shown = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
		{
			// Each notification becomes "title: text", the form the assertions compare.
			shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return shown;
	}

	/** The web API: group 444 is gone, any other is "Trip"; confirmations are taken. */
	private void startServer() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestMethod() + " " + path + " " + new String(exchange.getRequestBody().readAllBytes()));
			byte[] group = "{\"subject\":\"Trip\",\"owner\":\"1001\",\"members\":[\"1001\"],\"admins\":[]}".getBytes();
			// Paths ending in 444 get status 444 with the same body; every other request gets 200.
			exchange.sendResponseHeaders(path.endsWith("444") ? 444 : 200, group.length);
			exchange.getResponseBody().write(group);
			exchange.close();
		});
		server.start();
		// display_name becomes dn in group confirmations; refreshServerUrl must follow the commit
		// for the new URL to take effect.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("display_name", "Me")
			.putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		VippieApplication.getServerConfig().refreshServerUrl();
	}

	private static void await(Callable<Boolean> done) throws Exception
	{
		// Polls up to 250 times, 20 ms apart (about 5 s), draining the looper each time; the final
		// check fails the test if the condition never held.
		for (int i = 0; i < 250 && !done.call(); i++)
		{
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}

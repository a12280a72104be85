/*
 * Builds the app's shared objects once in onCreate and hands them out through static getters that
 * read the single instance, so those getters work only after Android has run onCreate. Before
 * then, getContext, getAppContext and getManager return null and the other instance-reading
 * getters throw NullPointerException. The SIP service is started last, once everything it might
 * reach exists. Account and settings are read fresh from SettingsManager on each call rather than
 * kept here. The refreshChat broadcast, the list of visible chats and the list dialog helper are
 * small conveniences that other screens reach without holding a reference to this class.
 */
package unique.packagename;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.voipswitch.account.Account;
import com.voipswitch.messages.MessageStore;
import com.voipswitch.sip.SipManager;

import java.util.ArrayList;

import unique.packagename.contacts.ContactsManager;
import unique.packagename.contacts.ContactsProvider;
import unique.packagename.features.lookup.ThreadPoster;
import unique.packagename.messages.MessageObserver;
import unique.packagename.service.SipService;
import unique.packagename.settings.SettingsManager;
import unique.packagename.sip.BlockChecker;
import unique.packagename.util.ServersProvider;
import unique.packagename.util.WebApiServersProvider;

/**
 * Makes the app's shared parts once and hands them out. The SIP service registers itself here when Android creates it.
 */
public class VippieApplication extends Application
{
	/**
	 * Intent action sent by refreshChat; a receiver must register for exactly this string to hear
	 * chat refreshes.
	 */
	public static final String ACTION_REFRESH_CHAT = "com.gtgroup.gtapp.REFRESH_CHAT";

	/**
	 * Assigned in onCreate; every static getter below reads through it.
	 */
	private static VippieApplication instance;
	/**
	 * Stays null until the service calls setService, so callers of getService must expect null
	 * before then.
	 */
	private static SipService service;

	private final ArrayList<String> visibleChats = new ArrayList<String>();
	private SipManager sipManager;
	private BlockChecker blockChecker;
	private ThreadPoster threadPoster;
	private MessageStore messageStore;
	private MessageObserver messageObserver;
	private ContactsProvider contactsProvider;
	private ContactsManager contactsManager;
	private ServersProvider serverConfig;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned before anything else so any static getter reached later in this method already
		// finds the instance.
		instance = this;
		// The image loader must be initialised before its first use anywhere, so it is done once
		// here.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		sipManager = new SipManager(this);
		blockChecker = new BlockChecker();
		threadPoster = new ThreadPoster();
		messageStore = new MessageStore();
		messageObserver = new MessageObserver();
		contactsProvider = new ContactsProvider(this);
		contactsManager = new ContactsManager(this);
		serverConfig = new WebApiServersProvider();
		// Started after all shared objects exist, so the service finds them in place when it
		// starts.
		startService(new Intent(this, SipService.class));
	}

	/**
	 * getContext and getAppContext return the same object, the application itself.
	 */
	public static Context getContext()
	{
		return instance;
	}

	public static Context getAppContext()
	{
		return instance;
	}

	public static VippieApplication getManager()
	{
		return instance;
	}

	public SipManager getSipManager()
	{
		return sipManager;
	}

	public BlockChecker getBlockChecker()
	{
		return blockChecker;
	}

	public ThreadPoster getThreadPoster()
	{
		return threadPoster;
	}

	public static SipService getService()
	{
		return service;
	}

	public static void setService(SipService sipService)
	{
		service = sipService;
	}

	public static ContactsProvider getContactsProvider()
	{
		return instance.contactsProvider;
	}

	public static ContactsManager getContactsManager()
	{
		return instance.contactsManager;
	}

	public static MessageStore getMessageStore()
	{
		return instance.messageStore;
	}

	public static MessageObserver getMessageObserver()
	{
		return instance.messageObserver;
	}

	/**
	 * Ids of the chats on screen; a message for one of them refreshes it instead of notifying.
	 */
	public static ArrayList<String> getVisibleChats()
	{
		return instance.visibleChats;
	}

	/**
	 * The chat id travels under the extra "id"; setPackage limits delivery to this app's own
	 * receivers.
	 */
	public static void refreshChat(String id)
	{
		instance.sendBroadcast(new Intent(ACTION_REFRESH_CHAT).putExtra("id", id).setPackage(instance.getPackageName()));
	}

	public static ServersProvider getServerConfig()
	{
		return instance.serverConfig;
	}

	public static SettingsManager getSettings()
	{
		return SettingsManager.getInstance();
	}

	/**
	 * A new Account is built on each call from current settings, so a changed login or password
	 * shows up on the next call.
	 */
	public static Account getAccount()
	{
		SettingsManager settings = SettingsManager.getInstance();
		return new Account(settings.getLogin(), settings.getPassword());
	}

	/**
	 * The listener receives the index of the tapped entry in items.
	 */
	public static void showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}
}

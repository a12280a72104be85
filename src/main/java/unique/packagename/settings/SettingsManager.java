/*
 * A singleton that gives typed access to the user's settings by preference key.
 */
package unique.packagename.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import unique.packagename.VippieApplication;

/**
 * The user's settings, read from the app's default shared preferences on each call.
 */
@SuppressWarnings("deprecation")
public final class SettingsManager
{
	private static final SettingsManager instance = new SettingsManager();

	public static SettingsManager getInstance()
	{
		return instance;
	}

	private SharedPreferences preferences()
	{
		// Nothing is cached, so a value written elsewhere shows up on the next getter call.
		return PreferenceManager.getDefaultSharedPreferences(VippieApplication.getAppContext());
	}

	public String getDisplayName()
	{
		// An absent key gives an empty string here and in getLogin and getPassword.
		return preferences().getString("display_name", "");
	}

	public boolean isForegroundNotificationEnabled()
	{
		// Counts as enabled until false is stored under foreground_notification.
		return preferences().getBoolean("foreground_notification", true);
	}

	public String getServerUrl(String defaultUrl)
	{
		// The caller's fallback is returned while no server_url is stored.
		return preferences().getString("server_url", defaultUrl);
	}

	public String getLogin()
	{
		return preferences().getString("login", "");
	}

	public String getPassword()
	{
		return preferences().getString("password", "");
	}
}

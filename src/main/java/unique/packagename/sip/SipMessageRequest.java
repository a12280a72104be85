package unique.packagename.sip;

import android.net.Uri;

import unique.packagename.util.DeviceInfo;

public final class SipMessageRequest
{
	/** A display name without quotes and outer blanks. */
	public static String normalize(String displayName)
	{
		return displayName.replace("\"", "").trim();
	}

	/** Every number lives on the app's server, so its domain is the server's host. */
	public static String getDomain(String number)
	{
		return Uri.parse(DeviceInfo.getServerUrl()).getHost();
	}
}

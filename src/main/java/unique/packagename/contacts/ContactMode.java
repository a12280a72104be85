package unique.packagename.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import unique.packagename.VippieApplication;

/**
 * What the contacts screen is for: browsing, or picking a number for the screen that started it.
 */
public enum ContactMode
{
	NORMAL, PICK_PHONE_NUMBER, PICK_MULTIPLE_VIPPIE_NUMBER;

	private static final String EXTRA_MODE = "contact_mode";

	public static ContactMode getFromIntent(Intent intent)
	{
		return from(intent.getStringExtra(EXTRA_MODE));
	}

	public static ContactMode getFromFragment(Fragment fragment)
	{
		Bundle args = fragment.getArguments();
		return from(args == null ? null : args.getString(EXTRA_MODE));
	}

	private static ContactMode from(String name)
	{
		return name == null ? NORMAL : valueOf(name);
	}

	/**
	 * Makes the intent start the contacts screen in this mode.
	 */
	public void setupStartIntent(Intent intent)
	{
		intent.setClass(VippieApplication.getContext(), ContactsActivity.class).putExtra(EXTRA_MODE, name());
	}
}

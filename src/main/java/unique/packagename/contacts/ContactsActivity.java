package unique.packagename.contacts;

import android.os.Bundle;

import unique.packagename.BaseActivity;

/**
 * The launcher screen: hosts ContactsFragment. Other screens start it with a ContactMode to pick a number.
 */
public class ContactsActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ContactsFragment fragment = new ContactsFragment();
		setTitle(fragment.getTitle(this));
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}

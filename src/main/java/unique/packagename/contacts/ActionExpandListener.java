/*
 * Handles the toolbar search item expanding and collapsing. Both events return true, so the item
 * goes ahead. Collapsing sends an empty string to the fragment's search text watcher, as if the
 * query had been cleared.
 */
package unique.packagename.contacts;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

final class ActionExpandListener implements MenuItemCompat.OnActionExpandListener
{
    final ContactsFragment owner;
	ActionExpandListener(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem item)
	{
		return true;
	}

	@Override
	public final boolean onMenuItemActionCollapse(MenuItem item)
	{
		owner.textWatcher.onTextChanged("", 0, 0, 0);
		return true;
	}
}

/*
 * Forwards each change of the toolbar search query to the fragment's search text watcher and
 * reports it handled. Submit returns false, so SearchView's default submit action runs.
 */
package unique.packagename.contacts;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener
{
    final ContactsFragment owner;
	SearchQueryListener(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		return false;
	}

	@Override
	public final boolean onQueryTextChange(String newText)
	{
		owner.textWatcher.onTextChanged(newText, 0, 0, 0);
		return true;
	}
}

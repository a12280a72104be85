/*
 * Empties the search field when the clear button is tapped; the field's text watcher then receives
 * that change.
 */
package unique.packagename.contacts;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener
{
    final ContactsFragment owner;
	ClearSearchClickListener(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		owner.searchField.setText("");
	}
}

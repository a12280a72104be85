/*
 * Switches the list to favorites only, clearing the vippie filter, and highlights only the
 * favorites button; no refresh is scheduled here.
 */
package unique.packagename.contacts;

import android.view.View;

import com.gtgroup.gtapp.R;

final class FavoritesFilterClickListener implements View.OnClickListener
{
    final ContactsFragment owner;
	FavoritesFilterClickListener(ContactsFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		owner.setFavoriteFilter();
		owner.updateFilterButtons(R.id.contacts_filter_favorites);
	}
}

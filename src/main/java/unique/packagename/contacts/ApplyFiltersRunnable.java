/*
 * Sends the fragment's active vippie or favorites filter to the list again; a filter that is off
 * is not sent at all.
 */
package unique.packagename.contacts;

final class ApplyFiltersRunnable implements Runnable
{
    final ContactsFragment owner;
	ApplyFiltersRunnable(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (owner.vippieOnly)
			owner.contactsList.setVippieFilter(owner.vippieOnly);

		if (owner.favoritesOnly)
			owner.contactsList.setFavoriteFilter(owner.favoritesOnly);
	}

}

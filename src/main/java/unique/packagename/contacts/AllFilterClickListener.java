/*
 * Clears both the vippie and favorites filters, which also forces a delayed refresh, and then
 * highlights only the "all" button.
 */
package unique.packagename.contacts;

import android.view.View;

import com.gtgroup.gtapp.R;

final class AllFilterClickListener implements View.OnClickListener
{
    final ContactsFragment owner;
	AllFilterClickListener(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		owner.setVippieFilter(false);
		owner.updateFilterButtons(R.id.contacts_filter_all);
	}
}

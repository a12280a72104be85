/*
 * Switches the list to vippie-only contacts, which clears favorites and forces a delayed refresh,
 * then highlights only the vippie button.
 */
package unique.packagename.contacts;

import android.view.View;

import com.gtgroup.gtapp.R;

final class VippieFilterClickListener implements View.OnClickListener
{
    final ContactsFragment owner;
	VippieFilterClickListener(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		owner.setVippieFilter(true);
		owner.updateFilterButtons(R.id.contacts_filter_vippie);
	}
}

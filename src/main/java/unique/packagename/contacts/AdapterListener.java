package unique.packagename.contacts;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.gtgroup.gtapp.R;

/**
 * Joins the list's items to the fragment: a tap on an item, and the item's context menu.
 */
final class AdapterListener
{
	final ContactsFragment owner;

	AdapterListener(ContactsFragment owner)
	{
		this.owner = owner;
	}

	// In pick mode a tap offers the contact's numbers; otherwise it opens the contact.
	void onItemClick(ContactItem item, boolean pickMode)
	{
		if (pickMode)
			owner.showNumberPicker(owner.getActivity(), item.contact);
		else
			owner.openContact(item.contact);
	}

	void createContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		ContactItem item = (ContactItem) ((AdapterView<?>) v).getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		menu.setHeaderTitle(item.contact.displayName);
		menu.add(0, R.string.contacts_menu_open, 0, R.string.contacts_menu_open);
		menu.add(0, R.string.contacts_menu_numbers, 0, R.string.contacts_menu_numbers);
		menu.add(0, R.string.contacts_menu_delete, 0, R.string.contacts_menu_delete);
	}

	boolean onItemSelected(ContactItem item, MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case R.string.contacts_menu_open:
				owner.openContact(item.contact);
				return true;
			case R.string.contacts_menu_numbers:
				owner.showNumberPicker(owner.getActivity(), item.contact);
				return true;
			case R.string.contacts_menu_delete:
				owner.showDeleteConfirmation(item.contact.displayName, item);
				return true;
		}
		return false;
	}
}

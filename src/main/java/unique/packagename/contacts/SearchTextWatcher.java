package unique.packagename.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the list by the typed text; the clear button shows while there is text.
 */
final class SearchTextWatcher implements TextWatcher
{
	final ContactsFragment owner;

	SearchTextWatcher(ContactsFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		owner.filterText = s.toString();
		owner.clearSearchButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
		owner.contactsList.setFilter(owner.filterText);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}

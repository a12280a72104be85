/*
 * Keeps every loaded item in contacts and shows a filtered subset through the inner adapter. The
 * setters only store filter state; setFilter refreshes at once, while a caller changing the other
 * filters or the contacts must call refreshView. refreshView rebuilds adapter.shown and tells the
 * list to redraw, and taps go through the adapter to each item's AdapterListener.
 */
package unique.packagename.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gtgroup.gtapp.R;
import com.voipswitch.contacts.ContactNumber;

import java.util.ArrayList;

/**
 * The contacts list with a message over it. It shows the contacts whose name holds the filter text and that pass
 * the app-users and favorites filters; setFilter and refreshView apply them.
 */
public class ContactsList extends FrameLayout
{
	final Adapter adapter = new Adapter();
	private final ListView list;
	private final TextView message;
	/**
	 * All loaded items; adapter.shown holds only the ones passing the filters.
	 */
	private ContactItem[] contacts = new ContactItem[0];
	private String filter = "";
	private boolean vippieOnly;
	private boolean favoritesOnly;
	private boolean vippieMode;
	/**
	 * Integer.MAX_VALUE sets bits 0 to 30, so every type code 0 to 4 passes until a filter is set.
	 */
	private int numberTypesFilter = Integer.MAX_VALUE;

	public ContactsList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		addView(list);
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		message.setText(R.string.contacts_loading);
		addView(message);
	}

	ListView getList()
	{
		return list;
	}

	Adapter getListAdapter()
	{
		return adapter;
	}

	void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		list.setOnScrollListener(listener);
	}

	// Picking several app users' numbers lists only app users.
	void setModeContact(ContactMode mode)
	{
		vippieMode = mode == ContactMode.PICK_MULTIPLE_VIPPIE_NUMBER;
	}

	void setNumberTypesFilter(int filter)
	{
		numberTypesFilter = filter;
	}

	void setVippieFilter(boolean on)
	{
		vippieOnly = on;
	}

	void setFavoriteFilter(boolean on)
	{
		favoritesOnly = on;
	}

	void setFilter(String text)
	{
		// Lowercased here once so refreshView compares lowercase with lowercase; null becomes "",
		// which every name contains.
		filter = text == null ? "" : text.toLowerCase();
		refreshView();
	}

	void setContacts(ContactItem[] items)
	{
		// Does not redraw; the new items appear only after refreshView.
		contacts = items;
	}

	// A null text hides the message.
	void setMessage(String text)
	{
		message.setText(text);
		// GONE also frees the space so the list is not covered.
		message.setVisibility(text == null ? GONE : VISIBLE);
	}

	void refreshView()
	{
		adapter.shown.clear();
		// Either flag demands an app user; a starred contact without a SIP address is dropped in
		// vippie mode even when favoritesOnly is on.
		for (ContactItem item : contacts)
			if (item.contact.displayName.toLowerCase().contains(filter) && (!(vippieOnly || vippieMode) || item.isAppUser())
				&& (!favoritesOnly || item.contact.starred))
				adapter.shown.add(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows show the name and the first number that passes the number type filter.
	 */
	final class Adapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		final ArrayList<ContactItem> shown = new ArrayList<ContactItem>();
		private boolean pickMode;

		void enablePickMode()
		{
			pickMode = true;
		}

		@Override
		public int getCount()
		{
			return shown.size();
		}

		@Override
		public Object getItem(int position)
		{
			return shown.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return shown.get(position).contact.id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			// A recycled row view is reused; only a missing one is inflated.
			if (view == null)
				view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
			ContactItem item = shown.get(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(item.contact.displayName);
			// Stays empty when no number passes the type filter, so the second line shows blank.
			String number = "";
			for (ContactNumber n : item.contact.numbers)
				if (NumberTypeFilter.matches(numberTypesFilter, n.type))
				{
					number = n.uri.user;
					break;
				}
			((TextView) view.findViewById(android.R.id.text2)).setText(number);
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			ContactItem item = shown.get(position);
			// The item's own AdapterListener decides, using this adapter's pick mode.
			item.getMenuHandler().onItemClick(item, pickMode);
		}
	}
}

/*
 * Holds back list refreshes while the user drags the list and hides the keyboard when a drag
 * begins. When scrolling goes idle it marks the list ready, which runs any refresh deferred
 * meanwhile; a fling changes neither state.
 */
package unique.packagename.contacts;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener
{
    final ContactsFragment owner;
	ScrollListener(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
		{
			owner.setListReady(false);
			owner.hideKeyboard();
		}

		if (scrollState == SCROLL_STATE_IDLE)
			owner.setListReady(true);
	}
}

/*
 * Robolectric tests of ContactsActivity and its ContactsFragment, run against contacts installed
 * before each test. The three rows start A, B and C; A is the favorite and B the app user. The
 * tests cover reloads, scroll keeping, refresh debouncing, search, filters, menus, dialogs and
 * pick modes. Waits mix looper idling with real sleeps because some work, such as the block
 * checker's contact sync, runs on other threads.
 */
package unique.packagename.contacts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Intents.Insert;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.gtgroup.gtapp.R;
import com.voipswitch.sip.SipUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unique.packagename.VippieApplication;
import unique.packagename.features.lookup.SearchCallback;
import unique.packagename.features.lookup.ThreadPoster;
import unique.packagename.features.policies.Policy.FetchValues;
import unique.packagename.features.search.UserAddActivity;
import unique.packagename.sip.BlockChecker;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest
{
	DeviceContacts contacts;
	ActivityController<? extends ContactsActivity> controller;
	Activity activity;
	ContactsFragment fragment;

	@Before
	public void setUp()
	{
		// A fresh contact set for each test; tests add or clear rows to trigger reloads.
		contacts = DeviceContacts.install();
	}

	void start(Class<? extends ContactsActivity> type, Intent intent)
	{
		// setup runs the activity through resume, and the first fragment is the contacts list.
		// Waiting for displayedContacts and then idling a second lets the first load and any
		// delayed refresh land.
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = controller.get();
		fragment = (ContactsFragment) ((ContactsActivity) activity).getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> fragment.displayedContacts != null);
		idle(1000);
	}

	void start()
	{
		start(ContactsActivity.class, new Intent());
	}

	static void idle(int ms)
	{
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void waitFor(BooleanSupplier done)
	{
		// Runs at most 500 rounds of 10 ms looper time plus 10 ms of real sleep, so background
		// threads get about five seconds. The final assert fails if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			idle(10);
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		assertTrue(done.getAsBoolean());
	}

	// First letters of the names the list shows.
	String names()
	{
		String names = "";
		// Reads the adapter's shown items rather than row views, so rows outside the screen count
		// too.
		for (ContactItem item : fragment.contactsList.adapter.shown)
			names += item.contact.displayName.charAt(0);
		return names;
	}

	void click(int id)
	{
		activity.findViewById(id).performClick();
	}

	@Test
	public void listShowsDeviceContactsAndReloadsWhenTheyChange()
	{
		start();
		assertEquals("ABC", names());
		// Adding a row, with no call into the fragment, must make the list reload by itself.
		contacts.add(4, "Dee Dunn", false, Phone.CONTENT_ITEM_TYPE, "555 0401", Phone.TYPE_HOME);
		waitFor(() -> names().equals("ABCD"));
	}

	@Test
	public void reloadKeepsWhereTheUserScrolledAfterComingBack()
	{
		// Thirty extra contacts, ids 10 to 39, make 33 rows, enough to scroll; adding id 40 then
		// gives 34.
		for (int id = 10; id < 40; id++)
			contacts.add(id, "Zed " + id, false, Phone.CONTENT_ITEM_TYPE, "555 " + id, Phone.TYPE_HOME);
		start();
		// A full stop and restart cycle with saved state comes before the scroll, so the kept
		// position must survive coming back.
		controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
		idle(1000);
		ListView list = fragment.contactsList.getList();
		list.setSelection(20);
		idle(100);
		contacts.add(40, "Zed 40", false, Phone.CONTENT_ITEM_TYPE, "555 40", Phone.TYPE_HOME);
		waitFor(() -> fragment.displayedContacts.length == 34);
		idle(100);
		assertEquals(20, list.getFirstVisiblePosition());
	}

	@Test
	public void refreshWaitsWhileDraggedAndComesOnce300msAfterTheLastAsk()
	{
		start();
		ScrollListener scroll = new ScrollListener(fragment);
		ListView list = fragment.contactsList.getList();
		fragment.contactsList.setVippieFilter(true); // shows on the next refresh
		// While a touch scroll is in progress, an ask to refresh changes nothing, even a second
		// later.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		fragment.onFilterChanged("");
		idle(1000);
		assertEquals("ABC", names());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle(100);
		// Asks come 100 and 200 ms after the drag ends. At 499 ms nothing has changed, although
		// the first ask's 300 ms ended at 400. At 500 ms the list shows only B.
		fragment.onFilterChanged("");
		idle(100);
		fragment.onFilterChanged("");
		idle(299);
		assertEquals("ABC", names());
		idle(1);
		assertEquals("B", names());
	}

	@Test
	public void searchFieldAndSearchViewFilterByName()
	{
		start();
		// Filtering applies as soon as the text changes, with no idling.
		fragment.searchField.setText("bo");
		assertEquals("B", names());
		assertEquals(View.VISIBLE, fragment.clearSearchButton.getVisibility());
		click(R.id.contacts_search_clear);
		assertEquals("ABC", names());
		// Clearing hides the button with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, fragment.clearSearchButton.getVisibility());

		// The options menu is built by hand on a MenuBuilder to reach the fragment's SearchView.
		MenuBuilder menu = new MenuBuilder(activity);
		fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
		MenuItem search = menu.findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("ann", false);
		assertEquals("A", names());
		search.collapseActionView();
		assertEquals("ABC", names());
	}

	@Test
	public void filterButtonsAndFilterExtra()
	{
		start();
		click(R.id.contacts_filter_vippie);
		assertEquals("B", names());
		assertTrue(activity.findViewById(R.id.contacts_filter_vippie).isSelected());
		click(R.id.contacts_filter_favorites);
		assertEquals("A", names());
		assertTrue(activity.findViewById(R.id.contacts_filter_favorites).isSelected());
		assertFalse(activity.findViewById(R.id.contacts_filter_vippie).isSelected());
		click(R.id.contacts_filter_all);
		assertEquals("ABC", names());
		assertTrue(activity.findViewById(R.id.contacts_filter_all).isSelected());

		// Filter extras 1, 2 and 3 show app users, all contacts and favorites; with each of them
		// the bottom filter bar is GONE.
		String[] expected = { "B", "ABC", "A" };
		for (int filter = 1; filter <= 3; filter++)
		{
			Intent intent = new Intent();
			ContactsFragment.putFilterExtra(intent, filter);
			start(ContactsActivity.class, intent);
			assertEquals(expected[filter - 1], names());
			assertEquals(View.GONE, activity.findViewById(R.id.contacts_bottom).getVisibility());
		}
	}

	@Test
	public void addOpensTheDeviceAddScreenAndItsResultSyncsTheBlockChecker()
	{
		start();
		shadowOf(activity).clickMenuItem(R.id.action_add);
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		contacts.add(5, "Eve Evans", false, SipAddress.CONTENT_ITEM_TYPE, "eve@sip.example", SipAddress.TYPE_HOME);
		// An OK result from the add screen must resync the block checker, so the new SIP contact
		// reads as vippie.
		shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent());
		BlockChecker checker = VippieApplication.getManager().getBlockChecker();
		waitFor(() -> checker.getStatus("eve@sip.example").equals("vippie"));

		// With activity checking on, an intent that no activity resolves throws, and the screen
		// must show the no_activity toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.action_add);
		assertEquals(activity.getString(R.string.no_activity), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addBySearchOpensUserAddWhichFillsTheAddScreen()
	{
		start();
		shadowOf(activity).clickMenuItem(R.id.action_add_search);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserAddActivity.class.getName(), intent.getComponent().getClassName());
		Activity userAdd = Robolectric.buildActivity(UserAddActivity.class, intent).setup().get();
		// The content view's first child is UserAddActivity's layout, with the field first and the
		// button second.
		ViewGroup layout = (ViewGroup) ((ViewGroup) userAdd.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText("dee@sip.example");
		layout.getChildAt(1).performClick();
		ArrayList<ContentValues> data = shadowOf(userAdd).getNextStartedActivity().getParcelableArrayListExtra(Insert.DATA);
		assertEquals("dee@sip.example", data.get(0).getAsString(SipAddress.SIP_ADDRESS));
		assertTrue(userAdd.isFinishing());
	}

	@Test
	public void refreshShowsProgressUntilTheUpdateSucceedsOrFails()
	{
		start();
		// Runs once succeeding and once failing; the progress dialog must close both times.
		for (boolean failing : new boolean[] { false, true })
		{
			contacts.failing = failing;
			shadowOf(activity).clickMenuItem(R.id.action_add_refresh);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			waitFor(() -> !progress.isShowing());
		}
		// Bob's number, 555 0201, is looked up by its label 5550201.
		assertEquals("vippie", VippieApplication.getManager().getBlockChecker().getStatus("5550201"));
	}

	// Long-presses row i and picks the context menu item titled title.
	void contextMenu(int row, String title)
	{
		ListView list = fragment.contactsList.getList();
		// Waits until the row has a view, since the list has children only for laid-out rows.
		waitFor(() -> list.getChildCount() > row);
		list.showContextMenuForChild(list.getChildAt(row));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		Adapter items = shadowOf(menu).getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItem(i)).getTitle().equals(title))
				shadowOf(menu).clickOnItem(i);
		idle(10);
	}

	@Test
	public void contextMenuOpensPicksAndDeletes()
	{
		start();
		contextMenu(1, "Open contact");
		// Row 1 is Bob, whose contact id is 2.
		assertEquals("content://com.android.contacts/contacts/2", shadowOf(activity).getNextStartedActivity().getDataString());
		contextMenu(1, "Choose a number");
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bob Baker", shadowOf(numbers).getTitle());
		// The items are "Call for free" followed by each number with its type label.
		assertEquals("Call for free|Work: 555 0201", String.join("|", shadowOf(numbers).getItems()));
		contextMenu(0, "Delete contact");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Ann Archer from your contacts?", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> names().equals("BC"));
		contextMenu(0, "Delete contact");
		// The rows vanish after the dialog opens, so confirming meets a missing contact and must
		// show the failure toast.
		contacts.rows.clear(); // gone before the user confirms
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("The contact could not be deleted.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A host activity that takes the picked URI itself; the test checks that it stays open.
	 */
	public static class PickerHost extends ContactsActivity implements ContactPickerHost
	{
		SipUri picked;

		@Override
		public void onContactPicked(SipUri uri, boolean done)
		{
			picked = uri;
		}
	}

	void pick(int row)
	{
		// Clicks row i by position with a null view, then takes the first item of the dialog that
		// opens.
		fragment.contactsList.getList().performItemClick(null, row, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void pickModeReturnsTheChosenNumberOrHandsItToAPickerHost()
	{
		Intent intent = new Intent();
		ContactsFragment.applyModeToIntent(ContactMode.PICK_PHONE_NUMBER, intent);
		intent.putExtra("contact_number_types_filter", 1 << 1 | 1 << 3); // SIP and mobile
		start(ContactsActivity.class, intent);
		// Only A and B have numbers of the allowed types.
		assertEquals("AB", names());
		pick(0);
		// Without a host, the pick sets RESULT_OK with the URI and FetchValues, then finishes the
		// activity.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("sip:5550101", ((SipUri) result.getSerializableExtra("uri")).toUriString());
		assertEquals("sip:phone", ((FetchValues) result.getSerializableExtra("fetch_values_content")).content);
		assertTrue(activity.isFinishing());

		// With a host, Bob's row hands over his SIP URI and the activity stays open.
		start(PickerHost.class, intent);
		pick(1);
		assertEquals("bob@sip.example", ((PickerHost) activity).picked.user);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void confirmedMessageLooksTheUserUpAndKeepsTheChosenFilter()
	{
		start();
		ThreadPoster poster = VippieApplication.getManager().getThreadPoster();
		ArrayList<String> found = new ArrayList<>();
		poster.addListener(new SearchCallback()
		{
			public void onServiceReady()
			{
			}

			public void onFilterChanged(String text)
			{
				found.add(text);
			}
		});
		// The lookup thread must have its handler before the confirmations come.
		waitFor(poster::isReady);
		BlockChecker checker = VippieApplication.getManager().getBlockChecker();
		click(R.id.contacts_filter_favorites);
		// A confirmation passes the number on unchanged, dashes included, to the lookup listeners,
		// while the list keeps the favorites filter.
		checker.onMessageConfirmed("555-0201");
		waitFor(() -> found.contains("555-0201"));
		idle(1000);
		assertEquals("A", names());
		click(R.id.contacts_filter_all);
		// Under the all filter, the same confirmation leaves all three rows shown.
		checker.onMessageConfirmed("555-0201");
		idle(1000);
		assertEquals("ABC", names());
	}

	@Test
	public void numberTypeFilterAndModeRules()
	{
		// matches tests bit n of the mask: MAX_VALUE lets type 0 through, and 1<<3 passes type 3
		// but not type 1.
		assertTrue(NumberTypeFilter.matches(Integer.MAX_VALUE, 0));
		assertTrue(NumberTypeFilter.matches(1 << 3, 3));
		assertFalse(NumberTypeFilter.matches(1 << 3, 1));

		Intent intent = new Intent();
		assertEquals(ContactMode.NORMAL, ContactMode.getFromIntent(intent));
		ContactsFragment.applyModeToIntent(ContactMode.PICK_MULTIPLE_VIPPIE_NUMBER, intent);
		assertEquals(ContactMode.PICK_MULTIPLE_VIPPIE_NUMBER, ContactMode.getFromIntent(intent));
		// applyModeToIntent also points the intent at ContactsActivity.
		assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
		Fragment fragment = new Fragment();
		assertEquals(ContactMode.NORMAL, ContactMode.getFromFragment(fragment));
		// A fragment reads its mode from its arguments, so the intent's extras carry the mode
		// over.
		fragment.setArguments(intent.getExtras());
		assertEquals(ContactMode.PICK_MULTIPLE_VIPPIE_NUMBER, ContactMode.getFromFragment(fragment));
	}
}

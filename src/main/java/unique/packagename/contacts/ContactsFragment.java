/*
 * Shows the contact list and keeps it in step with the contacts provider, the SIP manager and the
 * block checker, which call back into it. Loading runs as a ContactsLoadTask on the thread pool
 * and is given the handler; the handler's show message swaps loadedContacts into the list.
 * Refreshes are debounced by scheduleRefresh, which posts a delayed update message and holds it
 * back while the user drags the list. Three bottom-bar buttons switch between all, vippie-only and
 * favorites-only, and a filter mode from the intent or arguments can preselect one and hide the
 * bar.
 */
package unique.packagename.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.SearchAutoComplete;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gtgroup.gtapp.R;
import com.voipswitch.contacts.Contact;
import com.voipswitch.contacts.ContactNumber;
import com.voipswitch.contacts.ContactsEventListener;
import com.voipswitch.sip.SipContactsCallback;
import com.voipswitch.sip.SipUri;
import com.voipswitch.util.Log;

import java.util.ArrayList;

import unique.packagename.BaseFragment;
import unique.packagename.VippieApplication;
import unique.packagename.features.lookup.SearchCallback;
import unique.packagename.features.lookup.SearchRunnable;
import unique.packagename.features.lookup.ThreadPoster;
import unique.packagename.features.search.UserAddActivity;
import unique.packagename.sip.BlockChecker;
import unique.packagename.sip.ContactUpdater;
import unique.packagename.sip.SipMessageCallback;

@SuppressWarnings("deprecation")
public class ContactsFragment extends BaseFragment implements ContactsEventListener, SearchCallback, SipMessageCallback
{
	/**
	 * Stores a filter mode under the key read in onCreate. 1 preselects vippie-only, 2 only hides
	 * the bottom bar, 3 preselects favorites, and any other value keeps the bar visible.
	 */
	public static void putFilterExtra(Intent intent, int type)
	{
		intent.putExtra(CONTACT_GROUP_FRAGMENT_FILTER, type);
	}

	/**
	 * Uses mode 1, which gives a vippie-only list with the bottom bar hidden.
	 */
	public static void putDefaultFilterExtra(Intent intent)
	{
		intent.putExtra(CONTACT_GROUP_FRAGMENT_FILTER, 1);
	}

	/**
	 * Lets the mode write its own start extras into the intent.
	 */
	public static void applyModeToIntent(ContactMode mode, Intent intent)
	{
		mode.setupStartIntent(intent);
	}

    public static final String CONTACT_GROUP_FRAGMENT_FILTER = "filter";
    /**
     * 0 means that neither the intent nor the arguments gave a mode.
     */
    private int filterMode = 0;
	protected ContactsList contactsList;
	/**
	 * Takes back arrays that leave the screen (see MessageHandler) and is shared with the cached
	 * loader.
	 */
	final ContactsCache recycler;
	private ContactsLoadTask loadTask;
	private ScrollListener scrollListener;
	/**
	 * Passed to every load task; set to null in onDestroy.
	 */
	private ContactsLoader[] loaders;
	private AdapterListener adapterListener;
	protected ContactMode mode;
	/**
	 * Text filter reapplied on each show and on each filter switch; the filter setters send "" to
	 * the list when it is null.
	 */
	String filterText;
	ProgressDialog progressDialog;
	ContactsWatcher contactsWatcher;
	/**
	 * False while the user is dragging the list; refreshPending remembers a refresh that was asked
	 * for during that time.
	 */
	private boolean listReady;
	private boolean refreshPending;
	EditText searchField;
	ImageView clearSearchButton;
	/**
	 * Latest load result; displayedContacts is the array the list currently holds, and it is
	 * recycled when replaced.
	 */
	ContactItem[] loadedContacts;
	ContactItem[] displayedContacts;
	private boolean loaderStarted;
	/**
	 * Defaults to Integer.MAX_VALUE when the intent has no extra; the load task and the number
	 * picker both use it.
	 */
	int numberTypesFilter;
	/**
	 * Scroll position saved in onSaveInstanceState and restored by the next show-contacts message.
	 */
	Parcelable savedListState;
	private ImageButton vippieFilterButton;
	private ImageButton allFilterButton;
	private ImageButton favoritesFilterButton;
	private RelativeLayout bottomBar;
	/**
	 * The two filter setters keep vippieOnly and favoritesOnly from both being true.
	 */
	boolean vippieOnly;
	boolean favoritesOnly;

	/**
	 * Built at construction with Handler's default constructor, so it uses the looper of the
	 * thread that constructs the fragment.
	 */
	private Handler handler = new MessageHandler(this);
	private SipContactsCallback sipListener;
	SearchTextWatcher textWatcher;

	public ContactsFragment()
	{
		super();
		this.mode = ContactMode.NORMAL;
		recycler = new ContactsCache();
		sipListener = new SipContactsListener(this);
		textWatcher = new SearchTextWatcher(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The intent extra wins; the arguments are read only when the intent gives 0 or nothing.
		filterMode = getActivity().getIntent().getIntExtra(CONTACT_GROUP_FRAGMENT_FILTER, 0);
		if (filterMode == 0 && getArguments() != null)
            filterMode = getArguments().getInt(CONTACT_GROUP_FRAGMENT_FILTER, 0);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// When the intent yields NORMAL, the fragment itself is asked for a mode.
		mode = ContactMode.getFromIntent(getActivity().getIntent());

		if (mode == ContactMode.NORMAL)
			mode = ContactMode.getFromFragment(this);

		String.format("Contact activity mode: %s", mode.name());
		Log.info();

		adapterListener = new AdapterListener(this);
		// One loader, which shares the recycler cache with the show path.
		loaders = new ContactsLoader[] { new CachedContactsLoader(adapterListener, recycler) };
		scrollListener = new ScrollListener(this);
		contactsWatcher = new ContactsWatcher(this);
		setHasOptionsMenu(true);

		numberTypesFilter = getActivity().getIntent().getIntExtra("contact_number_types_filter", Integer.MAX_VALUE);

		// Prevents a second load while one has already been started; onDestroy resets the flag so
		// the next creation loads again.
		if (!loaderStarted)
		{
			loaderStarted = true;
			startLoad();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.debug();
		View view = inflater.inflate(getLayoutId(), container, false);
		searchField = (EditText)view.findViewById(R.id.contacts_search);
		clearSearchButton = (ImageView)view.findViewById(R.id.contacts_search_clear);
		contactsList = (ContactsList)view.findViewById(R.id.contacts_list);
		contactsList.setOnScrollListener(scrollListener);

		if (mode == ContactMode.PICK_MULTIPLE_VIPPIE_NUMBER || mode == ContactMode.PICK_PHONE_NUMBER)
			contactsList.adapter.enablePickMode();

		registerForContextMenu(contactsList.getList());

		// A freshly inflated list is not being dragged, so refreshes may run at once.
		listReady = true;

		searchField.addTextChangedListener(textWatcher);

		contactsList.setModeContact(mode);

		this.vippieFilterButton = (ImageButton) view.findViewById(R.id.contacts_filter_vippie);
		this.allFilterButton = (ImageButton)view.findViewById(R.id.contacts_filter_all);
		this.favoritesFilterButton = (ImageButton) view.findViewById(R.id.contacts_filter_favorites);

		this.bottomBar = (RelativeLayout)view.findViewById(R.id.contacts_bottom);


		vippieFilterButton.setOnClickListener(new VippieFilterClickListener(this));

		allFilterButton.setOnClickListener(new AllFilterClickListener(this));

		favoritesFilterButton.setOnClickListener(new FavoritesFilterClickListener(this));

		// Buttons start with "all" selected; the preset modes below hide the bar, so its highlight
		// is not shown in those modes.
		updateFilterButtons(R.id.contacts_filter_all);

		// Example: filterMode 3 sets favorites-only, clears vippie and hides the bar; mode 0 shows
		// the bar with all contacts.
		switch (filterMode) {
            case 2:
                bottomBar.setVisibility(View.GONE);
                break;
            case 1:
                setVippieFilter(true);
                bottomBar.setVisibility(View.GONE);
                break;
            case 3:
                setFavoriteFilter();
                bottomBar.setVisibility(View.GONE);
                break;
            default:
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
		


		clearSearchButton.setVisibility(View.INVISIBLE);
		clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));

		contactsList.setNumberTypesFilter(numberTypesFilter);

		// These three registrations are removed in onDestroyView; the block checker listener is
		// also added in onStart and removed in onStop.
		VippieApplication.getContactsProvider().addListener(this);
		VippieApplication.getManager().getSipManager().addListener(sipListener);

		VippieApplication.getManager().getBlockChecker().addListener(this);

		return view;
	}

    @Override
    public void onStart() {
        super.onStart();
        VippieApplication.getManager().getBlockChecker().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        VippieApplication.getManager().getBlockChecker().removeListener(this);
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
	protected int getLayoutId()
	{
		return R.layout.contacts;
	}

	/**
	 * Called by ScrollListener. Becoming ready fires any refresh that was deferred during a drag.
	 */
	synchronized void setListReady(boolean ready)
	{
		listReady = ready;

		if (ready && refreshPending)
			scheduleRefresh(false);
	}

	/**
	 * Debounces list redraws: each call cancels the pending update and posts a new one 300 ms out,
	 * so three calls 100 ms apart give one redraw 300 ms after the last. Without forceDelay, a
	 * call made while the list is being dragged is only recorded.
	 */
	synchronized void scheduleRefresh(boolean forceDelay)
	{
		if (forceDelay || listReady)
		{
			refreshPending = false;
			handler.removeMessages(MessageHandler.MSG_UPDATE_VIEW);
			handler.sendEmptyMessageDelayed(MessageHandler.MSG_UPDATE_VIEW, MessageHandler.SCHEDULE_REFRESH_DELAY);
		}
		else
		{
			refreshPending = true;
		}
	}

    /**
     * An id other than the three filter buttons leaves every button state unchanged.
     */
    void updateFilterButtons(int selectedFilter) {
		switch (selectedFilter) {
		case R.id.contacts_filter_all:
			vippieFilterButton.setSelected(false);
			favoritesFilterButton.setSelected(false);
			allFilterButton.setSelected(true);
			break;
		case R.id.contacts_filter_vippie:
			vippieFilterButton.setSelected(true);
			favoritesFilterButton.setSelected(false);
			allFilterButton.setSelected(false);
			break;
		case R.id.contacts_filter_favorites:
			vippieFilterButton.setSelected(false);
			favoritesFilterButton.setSelected(true);
			allFilterButton.setSelected(false);
			break;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// Shows already-loaded contacts again on return; a null or empty result leaves the list as
		// it is.
		if (loadedContacts != null && loadedContacts.length > 0)
		{
			Message msg = handler.obtainMessage(MessageHandler.MSG_SHOW_CONTACTS);
			handler.sendMessage(msg);
		}

		// Registered only between onResume and onPause.
		VippieApplication.getManager().getThreadPoster().addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		VippieApplication.getManager().getThreadPoster().removeListener(this);
	}

	@Override
	public void onDestroyView()
	{
		VippieApplication.getManager().getSipManager().removeListener(sipListener);
		VippieApplication.getManager().getBlockChecker().removeListener(this);
		VippieApplication.getContactsProvider().removeListener(this);
		super.onDestroyView();
	}
	/**
	 * Cancels any running load and resets loaderStarted so a later onCreate starts fresh. The
	 * cancelled flag tells the watcher to stop.
	 */
	@Override
	public void onDestroy()
	{
		unregisterForContextMenu(contactsList.getList());
		cancelLoad();

		loaderStarted = false;
		loaders = null;
		searchField.removeTextChangedListener(textWatcher);
		searchField = null;
		contactsList.setOnScrollListener(null);
		scrollListener = null;
		adapterListener = null;
		contactsWatcher.cancelled = true;
		contactsWatcher = null;
		super.onDestroy();
	}
	/**
	 * Request 0 is the add-contact screen started from the options menu; a block checker sync runs
	 * only when the provider reports a last added contact. Any other request that returns OK is
	 * passed up as this activity's result, and the activity finishes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 0:
					if (VippieApplication.getContactsProvider().getLastAddedContact() != null)
						VippieApplication.getManager().getBlockChecker().syncContacts();
					break;
				default:
					getActivity().setResult(Activity.RESULT_OK, data);
					getActivity().finish();
					break;
			}

		}
	}
	/**
	 * A null or wrongly typed menu info produces no menu; otherwise the tapped item's own menu
	 * handler builds the menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		hideKeyboard();
		AdapterContextMenuInfo info;
		try
		{
			info = (AdapterContextMenuInfo) menuInfo;
			if (info == null)
				return;
		}
		catch (ClassCastException e)
		{
			Log.error(e);
			return;
		}

		ContactItem item = (ContactItem) contactsList.getListAdapter().getItem(info.position);
		item.getMenuHandler().createContextMenu(menu, v, menuInfo);
	}
	/**
	 * Both the query listener and the collapse listener route search text into textWatcher, the
	 * same watcher used by the in-layout search field.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		Log.warn();
		inflater.inflate(R.menu.search_contact, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		SearchAutoComplete text = (SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
		text.setHintTextColor(getResources().getColor(R.color.search_text_hint));
		text.setTextColor(getResources().getColor(R.color.search_text));
		View searchPlate = searchView.findViewById(R.id.search_plate);
		searchPlate.setBackgroundResource(R.drawable.textfield_default_holo_light);
		searchView.setQueryHint(getString(R.string.contacts_search_hint));
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		MenuItemCompat.setOnActionExpandListener(searchItem, new ActionExpandListener(this));
		super.onCreateOptionsMenu(menu, inflater);

	}
	/**
	 * For action_add_refresh, the progress dialog shown here is dismissed through
	 * hideProgressDialog, which onSuccess, onFailure and the show-contacts message call. The super
	 * result is returned even for handled items.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
			case R.id.action_add:
				Intent intent = VippieApplication.getContactsProvider().getAddContactIntent();
				try
				{
					// Request code 0 is matched in onActivityResult; a failure to start shows a
					// toast instead of crashing.
					startActivityForResult(intent, 0);
				}
				catch (Exception e)
				{
					Toast.makeText(getActivity(), getString(R.string.no_activity), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.action_add_search:
				startActivity(new Intent(getActivity(), UserAddActivity.class));
				break;
			case R.id.action_add_refresh:
				progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.contacts_updating));
				BlockChecker blockChecker = VippieApplication.getManager().getBlockChecker();
				BlockChecker.ContactUpdateTask updateTask = new BlockChecker.ContactUpdateTask(blockChecker);

				Log.debug();
				ContactUpdater updater = new ContactUpdater(blockChecker);
				updater.task = updateTask;
				updater.start();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = false;
		AdapterContextMenuInfo info;
		try
		{
			info = (AdapterContextMenuInfo) item.getMenuInfo();
		}
		catch (ClassCastException e)
		{
			Log.error(e);
			info = null;
		}

		// Only the visible fragment acts on the item; otherwise the event goes to super.
		if (info != null && getUserVisibleHint())
		{
			ContactItem contact = (ContactItem) contactsList.getListAdapter().
				getItem(info.position);
			result = contact.getMenuHandler().onItemSelected(contact, item);
		}
		else
		{
			result = super.onContextItemSelected(item);
		}

		return result;
	}


	@Override
	public final void onRefreshRequested()
	{
		// Posts a reload instead of starting it directly, so startLoad runs on the handler's
		// thread.
		handler.sendEmptyMessage(MessageHandler.MSG_REFRESH);
	}

	synchronized private void cancelLoad()
	{
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	/**
	 * Cancels any running task first, so this fragment holds at most one load task at a time.
	 */
	synchronized final void startLoad()
	{
		cancelLoad();

		loadTask = new ContactsLoadTask(this, handler, numberTypesFilter, loaders);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	final void hideProgressDialog()
	{
		// Skipped when the fragment is detached and getActivity() returns null.
		if (getActivity() != null)
			getActivity().runOnUiThread(new DismissProgressRunnable(this));
	}
    /**
     * Also turns off favorites, reapplies the text filter and forces a delayed refresh even while
     * the list is being dragged.
     */
    final void setVippieFilter(boolean isChecked) 
    {
		vippieOnly = isChecked;
		contactsList.setVippieFilter(vippieOnly);
		contactsList.setFavoriteFilter(favoritesOnly = false);
		if (filterText != null)
			contactsList.setFilter(filterText);
		else
			contactsList.setFilter("");
			
		scheduleRefresh(true);
	}
    /**
     * Unlike setVippieFilter, this method does not schedule a refresh itself.
     */
    final void setFavoriteFilter() {
		contactsList.setVippieFilter(vippieOnly = false);
		contactsList.setFavoriteFilter(favoritesOnly = true);
		if (filterText != null)
			contactsList.setFilter(filterText);
		else
			contactsList.setFilter("");
	}

	@Override
	public final void onServiceReady()
	{
	}
	@Override
	public final void onFilterChanged(String text)
	{
		Log.debug();
		// Not forced, so during a drag the refresh waits until scrolling stops.
		scheduleRefresh(false);
	}
	@Override
	public final void onSuccess()
	{
		hideProgressDialog();
		scheduleRefresh(true);
	}
	@Override
	public final void onFailure()
	{
		hideProgressDialog();
		scheduleRefresh(true);
	}
	/**
	 * For a non-empty id, a search for that id is posted to the thread poster if it is ready.
	 * Active filters are then reapplied 300 ms later. A forced refresh follows whether or not the
	 * id is empty.
	 */
	@Override
	public final void onMessageConfirmed(String id)
	{
		if (!id.equals("")) {
			final ThreadPoster p = VippieApplication.getManager().getThreadPoster();
			if (!p.isReady())
				Log.warn();
			else {
				p.handler.post(new SearchRunnable(p, id));
			}
			handler.postDelayed(new ApplyFiltersRunnable(this), 300);
		}
		scheduleRefresh(true);
	}
	@Override
	public final void onContactsRefreshed()
	{
		Log.debug();
		scheduleRefresh(false);
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.contacts_title);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the list's scroll state is kept; the first show-contacts message after this
		// restores it once.
		savedListState = contactsList.getList().onSaveInstanceState();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			VippieApplication.getManager().getSipManager().onContactsVisible();
		}
	}

	// Lists the contact's numbers that pass the number type filter and lets the user pick one
	void showNumberPicker(Context context, Contact contact)
	{
		NumberTypeFilter filter = new NumberTypeFilter();
		ArrayList<String> labels = new ArrayList<>(10);
		ArrayList<SipUri> uris = new ArrayList<>(10);
		// Labels and uris grow in step, so the index of a tapped label is also the index of its
		// uri.
		for (ContactNumber number : contact.numbers)
		{
			if (NumberTypeFilter.matches(numberTypesFilter, number.type))
			{
				Resources resources = context.getResources();
				int labelId;
				switch (number.type)
				{
					case 1:
						labelId = R.string.phone_type_sip_uri;
						break;
					case 2:
						labelId = R.string.phone_type_home;
						break;
					case 3:
						labelId = R.string.phone_type_mobile;
						break;
					case 4:
						labelId = R.string.phone_type_work;
						break;
					default:
						labelId = R.string.phone_type_other;
						break;
				}
				String typeName = resources.getString(labelId);
				SipUri uri = number.uri;
				uris.add(uri);
				// A label whose resource text is exactly "SIP:" becomes "Call for free"; any other
				// label becomes the type label, a space and the uri's user part.
				if (typeName.equals("SIP:"))
					labels.add("Call for free");
				else
					labels.add(typeName + " " + uri.user);
				Log.debug();
			}
		}
		filter.uris = new SipUri[uris.size()];
		uris.toArray(filter.uris);
		filter.labels = new String[labels.size()];
		labels.toArray(filter.labels);
		VippieApplication.showListDialog(context, contact.displayName, filter.labels, new PhoneNumberClickListener(this, filter));
	}

	void openContact(Contact contact)
	{
		startActivity(VippieApplication.getContactsProvider().getContactIntent(contact));
	}

	/**
	 * The positive button runs the given listener; cancel has no listener, so it only closes the
	 * dialog.
	 */
	void showDeleteConfirmation(String name, DialogInterface.OnClickListener listener)
	{
		String message = getResources().getString(R.string.contact_delete_confirmation_dialog_content, name);
		new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.contact_delete_confirmation_dialog_title).setMessage(message)
			.setPositiveButton(R.string.button_delete, listener).setNegativeButton(R.string.button_cancel, null)
			.show();
	}

	void showDeleteError()
	{
		Toast.makeText(getActivity(), R.string.contact_delete_error, Toast.LENGTH_LONG).show();
	}
}

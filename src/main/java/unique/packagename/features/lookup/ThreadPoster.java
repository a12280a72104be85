package unique.packagename.features.lookup;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lookup thread: lookups are posted to its handler once it is ready, and their results go to the listeners.
 */
public class ThreadPoster extends HandlerThread
{
	public volatile Handler handler;
	private final CopyOnWriteArrayList<SearchCallback> listeners = new CopyOnWriteArrayList<SearchCallback>();

	public ThreadPoster()
	{
		super("lookup");
		start();
	}

	@Override
	protected void onLooperPrepared()
	{
		handler = new Handler(getLooper());
		for (SearchCallback listener : listeners)
			listener.onServiceReady();
	}

	public boolean isReady()
	{
		return handler != null;
	}

	public void addListener(SearchCallback listener)
	{
		listeners.add(listener);
	}

	public void removeListener(SearchCallback listener)
	{
		listeners.remove(listener);
	}

	void found(String user)
	{
		for (SearchCallback listener : listeners)
			listener.onFilterChanged(user);
	}
}

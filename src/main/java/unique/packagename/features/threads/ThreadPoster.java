package unique.packagename.features.threads;

import android.os.Process;

public final class ThreadPoster
{
	/** Names the calling worker thread after its job and sets its priority. */
	public static void post(String name, ThreadPriority priority)
	{
		Thread.currentThread().setName(name);
		Process.setThreadPriority(priority.value);
	}
}

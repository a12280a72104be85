/*
 * Android thread priorities by name, whose value ThreadPoster passes to Process.setThreadPriority.
 */
package unique.packagename.features.threads;

import android.os.Process;

public enum ThreadPriority
{
	NORMAL(Process.THREAD_PRIORITY_DEFAULT);

	final int value;

	ThreadPriority(int value)
	{
		this.value = value;
	}
}

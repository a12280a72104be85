package unique.packagename.sip;

import com.voipswitch.util.Log;

/**
 * Runs a contact update on its own thread and tells the block checker's listeners whether it succeeded.
 */
public class ContactUpdater extends Thread
{
	private final BlockChecker checker;
	public Runnable task;

	public ContactUpdater(BlockChecker checker)
	{
		this.checker = checker;
	}

	@Override
	public void run()
	{
		try
		{
			task.run();
		}
		catch (RuntimeException e)
		{
			Log.error(e);
			checker.onFailure();
			return;
		}
		checker.onSuccess();
	}
}

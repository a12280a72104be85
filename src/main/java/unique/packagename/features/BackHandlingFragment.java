package unique.packagename.features;

import android.os.Bundle;

import unique.packagename.BaseFragment;

/**
 * Base class for fragments that need to handle the 'back' button action.
 * The hosting activity must implement {@link BackHandlerInterface}; the fragment
 * registers itself with it when started.
 */
public abstract class BackHandlingFragment extends BaseFragment 
{
		
	/**
	 * Reference to parent activity that receives the 'back' button action.
	 */
	protected BackHandlerInterface backHandler;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		// Fail fast in onCreate(), so a wrong host activity is caught before onStart()
		// dereferences backHandler.
		if(!(getActivity() instanceof BackHandlerInterface))
		{
			throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
		}
		else
		{
			backHandler = (BackHandlerInterface) getActivity();
		}
	}
	
	@Override
	public void onStart()	
	{		
		super.onStart();
		// This runs on every start, so registration repeats after each stop/start cycle.
		backHandler.registerBackHandler(this);
	}
	
	/**
	 * Lets the fragment handle the 'back' action with its own logic.
	 */
	public abstract boolean handleBack();
}

/*
 * Holds one shared set of feature components for the app. The first getInstance() call builds the
 * registry, and its field initializers create each component at that moment. Later calls return
 * that same instance, and each getter returns the same object every time. Callers see it only
 * through the ComponentProvider interface.
 */
package unique.packagename.features;

import unique.packagename.activation.ActivationController;
import unique.packagename.activation.ActivationControllerImpl;
import unique.packagename.features.balance.BalanceTracker;
import unique.packagename.features.balance.BalanceTrackerImpl;
import unique.packagename.features.media.MediaStore;
import unique.packagename.features.history.CallHistory;
import unique.packagename.features.history.CallHistoryImpl;
import unique.packagename.features.geolocation.GeoLocator;

/**
 * Keeps references to components that support/interact with a specific feature in the application.
 */
public class ComponentRegistry implements ComponentProvider
{
	/**
	 * Singleton instance of registry
	 */
	private static ComponentProvider instance = null;	
		
	private BalanceTracker balanceTracker = new BalanceTrackerImpl();
	
	private CallHistory callHistory = new CallHistoryImpl();
		
	private MediaStore mediaStore = null;
	
	private ActivationController activationController = new ActivationControllerImpl();
	
	private GeoLocator geoLocator = new GeoLocator();
		
	/**
	 * Returns the shared registry, creating it on first use.
	 */
	public static ComponentProvider getInstance()
	{
		// Locking on the class object means concurrent first calls create exactly one registry.
		synchronized (ComponentRegistry.class) 
		{
			if(instance == null)
			{
				instance = new ComponentRegistry();
			}
		}
		
		return instance;
	}
	
	/**
	 * Private, so getInstance() is the only way to obtain a registry.
	 */
	private ComponentRegistry()
	{
		
	}
	
	
	
	@Override
	public final GeoLocator getGeoLocator()
	{
		return geoLocator;
	}

	@Override
	public final BalanceTracker getBalanceTracker()
	{
		return balanceTracker;
	}
	
	@Override
	public final CallHistory getCallHistory()
	{
		return callHistory;
	}
}

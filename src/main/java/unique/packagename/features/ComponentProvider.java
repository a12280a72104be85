package unique.packagename.features;

import unique.packagename.features.balance.BalanceTracker;
import unique.packagename.features.geolocation.GeoLocator;
import unique.packagename.features.history.CallHistory;

/**
 * Provides access to shared components in the app.
 */
public interface ComponentProvider 
{
	/**
	 * Callers get components only through these accessors, never by constructing them.
	 */
	GeoLocator getGeoLocator();
	
	BalanceTracker getBalanceTracker();
	
	CallHistory getCallHistory();
}

package unique.packagename.features.lookup;

/**
 * A listener of the lookup thread.
 */
public interface SearchCallback
{
	/** The lookup thread takes work from now on. */
	void onServiceReady();

	/** A lookup found a user among the contacts. */
	void onFilterChanged(String text);
}

package unique.packagename.features;

/**
 * Implemented by activities that offer the 'back' press to a {@link BackHandlingFragment} first.
 */
public interface BackHandlerInterface
{
	void registerBackHandler(BackHandlingFragment fragment);
}

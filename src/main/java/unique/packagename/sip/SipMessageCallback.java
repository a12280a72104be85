package unique.packagename.sip;

/**
 * Basic callback for sending messages
 */
public interface SipMessageCallback
{
	/**
	 * Callback called in case if message was sent ok.
	 */
	public void onSuccess();
	
	/**
	 * Callback called if failure occurs when sending
	 */
	public void onFailure();

    public void onMessageConfirmed(String message);
}

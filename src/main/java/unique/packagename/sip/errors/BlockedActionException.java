/*
 * A checked exception carrying only a message, for a blocked action.
 */
package unique.packagename.sip.errors;

public class BlockedActionException extends Exception
{
	public BlockedActionException(String message)
	{
		super(message);
	}
}

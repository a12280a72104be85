/*
 * Implements CallHistory and adds no fields or methods.
 */
package unique.packagename.features.history;

public class CallHistoryImpl implements CallHistory
{
}

/*
 * Declares a type with no members; CallHistoryImpl implements it.
 */
package unique.packagename.features.history;

public interface CallHistory
{
}

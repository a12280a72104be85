/*
 * Declares a type with no members; BalanceTrackerImpl implements it.
 */
package unique.packagename.features.balance;

public interface BalanceTracker
{
}

/*
 * Implements BalanceTracker and adds no fields or methods.
 */
package unique.packagename.features.balance;

public class BalanceTrackerImpl implements BalanceTracker
{
}

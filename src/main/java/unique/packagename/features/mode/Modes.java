/*
 * Holds the mode constant DEFAULT, whose value is zero.
 */
package unique.packagename.features.mode;

public final class Modes
{
	public static final int DEFAULT = 0;
}

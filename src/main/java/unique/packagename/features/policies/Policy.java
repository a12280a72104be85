package unique.packagename.features.policies;

import java.io.Serializable;

/**
 * Values that screens hand each other by policy.
 */
public class Policy
{
	/**
	 * A value for the receiving screen to fetch, and its kind; it travels in an Intent extra.
	 */
	public static class FetchValues implements Serializable
	{
		public final String content;
		public final int type;

		public FetchValues(String content, int type)
		{
			this.content = content;
			this.type = type;
		}
	}
}

package unique.packagename.contacts;

import com.voipswitch.sip.SipUri;

/**
 * A contact's numbers that pass the number type filter, and their labels, in the same order. The filter is a bit
 * mask: type code t (1 SIP, 2 home, 3 mobile, 4 work, 0 other) passes when bit 1 << t is set.
 */
final class NumberTypeFilter
{
	SipUri[] uris;
	String[] labels;

	static boolean matches(int filter, int type)
	{
		return (filter & 1 << type) != 0;
	}
}

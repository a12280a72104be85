package unique.packagename.contacts;

import com.voipswitch.sip.SipUri;

/**
 * An activity hosting the contacts list that takes each picked number itself and stays open.
 */
public interface ContactPickerHost
{
	void onContactPicked(SipUri uri, boolean done);
}

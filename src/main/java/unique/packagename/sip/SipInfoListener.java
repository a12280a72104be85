/*
 * Receives a SIP INFO's sender URI and body; MessageBuffer implements it.
 */
package unique.packagename.sip;

import com.voipswitch.sip.SipUri;

public interface SipInfoListener
{
	void onSipInfo(SipUri uri, String content);
}

// Stand-in for the VoIP SDK's SIP URI model (outside code, not available).
package com.voipswitch.sip;

import java.io.Serializable;

public class SipUri implements Serializable
{
	public String user, domain, displayName, params;

	public SipUri(String user, String domain, String displayName, String params)
	{
		this.user = user;
		this.domain = domain;
		this.displayName = displayName;
		this.params = params;
	}

	public static SipUri create(String user, String domain, String displayName, String params)
	{
		return new SipUri(user, domain, displayName, params);
	}

	/** Parses "Ann" <sip:1001@host>, sip:1001@host or 1001; a missing name or domain is "". */
	public static SipUri parse(String uri)
	{
		String name = "";
		int lt = uri.indexOf('<');
		if (lt >= 0)
		{
			name = uri.substring(0, lt).replace("\"", "").trim();
			uri = uri.substring(lt + 1, uri.indexOf('>'));
		}
		if (uri.startsWith("sip:"))
		{
			uri = uri.substring(4);
		}
		int at = uri.indexOf('@');
		return new SipUri(at < 0 ? uri : uri.substring(0, at), at < 0 ? "" : uri.substring(at + 1), name, "");
	}

	public String toUriString()
	{
		return "sip:" + user + (domain == null || domain.isEmpty() ? "" : "@" + domain);
	}
}

// Stand-in for the VoIP SDK's contact model (outside code, not available).
package com.voipswitch.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact
{
	public final long id;
	public final String displayName;
	public final boolean starred;
	public final List<ContactNumber> numbers = new ArrayList<ContactNumber>();

	public Contact(long id, String displayName, boolean starred)
	{
		this.id = id;
		this.displayName = displayName;
		this.starred = starred;
	}
}

// Stand-in for the VoIP SDK's contact model (outside code, not available).
package com.voipswitch.contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactEntry {
    public final List<PhoneNumberEntry> phoneNumbers = new ArrayList<PhoneNumberEntry>();
    public PhoneNumberEntry defaultPhoneNumber;

    public PhoneNumberEntry getDefaultPhoneNumber() {
        return defaultPhoneNumber;
    }
}

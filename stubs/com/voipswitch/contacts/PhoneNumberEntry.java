// Stand-in for the VoIP SDK's phone number model (outside code, not available).
package com.voipswitch.contacts;

public class PhoneNumberEntry {
    public final String number;

    public PhoneNumberEntry(String number) {
        this.number = number;
    }
}

// Stand-in for the VoIP SDK's SIP event model (outside code, not available).
package com.voipswitch.sip;

public class SipEvent
{
}

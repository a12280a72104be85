// Stand-in for the VoIP SDK's second logger (outside code, not available): the same calls as com.voipswitch.util.Log.
package com.voipswitch.logging;

public final class Log extends com.voipswitch.util.Log {
}

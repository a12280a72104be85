/*
 * Fixed network settings: one STUN server for WebRTC ICE and two SIP ports.
 */
package unique.packagename.config;

import org.webrtc.PeerConnection.IceServer;

import java.util.Collections;
import java.util.List;

public final class ServerConfig {
    public static final List<IceServer> ICE_SERVERS = Collections.singletonList(IceServer.builder("stun:voip.example:3478").createIceServer());
    /** SIP over UDP/TCP and over TLS. */
    public static final int[] PORTS = {5060, 5061};
}

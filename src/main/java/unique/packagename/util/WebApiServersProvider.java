/*
 * Prefixes relative API paths with the server URL, read from settings when the object is created
 * and again on each refreshServerUrl. buildUrl rejects any input starting with "http" or "www"
 * with an IllegalArgumentException.
 */
package unique.packagename.util;

import com.voipswitch.e.c;

public final class WebApiServersProvider implements ServersProvider {
    private String serverUrl = DeviceInfo.getServerUrl();

    @Override
    public final void refreshServerUrl() {
        this.serverUrl = DeviceInfo.getServerUrl();
    }

    @Override
    public final String buildUrl(String partialUrl) {
        new StringBuilder("WebApiServersProvider: will conent through: ").append(this.serverUrl);
        c.b();
        if (!partialUrl.startsWith("http") && !partialUrl.startsWith("www")) {
            return this.serverUrl + partialUrl;
        }
        throw new IllegalArgumentException("method can't contain full wa address");
    }
}

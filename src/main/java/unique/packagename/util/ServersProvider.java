package unique.packagename.util;

/** Gives the web API's addresses. */
public interface ServersProvider {
    void refreshServerUrl();

    String buildUrl(String partialUrl);
}

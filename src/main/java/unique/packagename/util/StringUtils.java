/*
 * Small string helpers: emptiness checks, URL re-encoding and MD5 hex digests. escapeUrl and
 * md5Hex catch every exception and return null instead of throwing.
 */
package unique.packagename.util;

import com.voipswitch.e.c;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;

public final class StringUtils {
    /**
     * Unlike isNullOrBlank, a string of spaces counts as non-empty here.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.equals("");
    }

    public static boolean isNullOrBlank(String text) {
        return text == null || text.trim().equals("");
    }

    public static boolean isCharSequenceEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String escapeUrl(String urlToBeEscaped) {
        String out = null;
        try {
            String result = URLDecoder.decode(urlToBeEscaped, "UTF-8");
            URL url = new URL(result);
            out = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL().toString();
        } catch (Exception e) {
            c.d("Cannot escape illegal characters", e);
        }
        return out;
    }

    public static String md5Hex(String textToParse) {
        String result = null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(textToParse.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            int length = digest.length;
            int i = 0;
            while (i < length) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, so the
                // 16-byte MD5 gives 32 characters; byte -1 becomes "ff".
                sb.append(String.format("%02x", digest[i] & 255));
                i++;
            }
            result = sb.toString();
        } catch (Exception e) {
            c.d(String.format("Problem with parsing md5 from text: %s", textToParse), e);
        }
        return result;
    }
}

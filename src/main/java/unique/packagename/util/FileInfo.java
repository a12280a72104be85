/*
 * A mutable holder of a file's URI, name, size and MIME type.
 */
package unique.packagename.util;

import android.net.Uri;

public class FileInfo {
    public Uri uri;
    public String name;
    public long size;
    public String mimeType;
}

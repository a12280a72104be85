package unique.packagename.util;

/** Where StorageUtils puts a file: only VISIBLE differs, the others resolve into the hidden folder. */
public final class StorageLocation {
    public static final int VISIBLE = 0;
    public static final int HIDDEN = 1;
    public static final int EXTERNAL = 2;
}

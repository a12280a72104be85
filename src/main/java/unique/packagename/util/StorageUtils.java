/*
 * Manages the app's folders on external storage and resolves content URIs to files. On first use,
 * under the class lock, initDirectories builds a hidden root and a visible root from the external
 * storage path and the app's name. It moves an older folder into the hidden root when it can,
 * creates the subfolders and copies bundled wallpaper assets into the gallery folder. Path helpers
 * append names to those cached roots and trigger that setup if it has not run. Other methods copy
 * files, save bitmaps and video thumbnails, and turn a Uri into a path and a FileInfo with name,
 * size and MIME type.
 */
package unique.packagename.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.gtgroup.gtapp.R;
import com.voipswitch.e.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unique.packagename.VippieApplication;

public class StorageUtils {
    /**
     * Hidden root, set together with the other two paths by initDirectories; null means setup has
     * not run yet.
     */
    private static String hiddenFolderPath;
    /**
     * Path under "/sdcard/" used only as a source folder to move into the hidden root.
     */
    private static String sdcardFolderPath;
    private static String visibleFolderPath;

    /**
     * Any location other than StorageLocation.VISIBLE, unknown values included, resolves under the
     * hidden root. fileName is appended with no separator, so it must be relative: "temp/a.png"
     * with app name "App" gives "<storage>/.App/temp/a.png".
     */
    public static String resolvePathForStorage(String fileName, int location) {
        String result;
        switch (location) {
            case StorageLocation.VISIBLE:
                result = getVisibleDirectory() + fileName;
                break;
            default:
                result = getBaseDirectory() + fileName;
                break;
        }
        return result;
    }

    public static synchronized String getBaseDirectory() {
        // Under the class lock, so another thread waits until initDirectories has made the
        // directories.
        if (hiddenFolderPath == null) {
            initDirectories(VippieApplication.getAppContext());
        }
        return hiddenFolderPath;
    }

    /**
     * Same lazy setup as getBaseDirectory but for the visible root; initDirectories sets both
     * roots in one step, so either null check triggers the full setup.
     */
    private static synchronized String getVisibleDirectory() {
        if (visibleFolderPath == null) {
            initDirectories(VippieApplication.getAppContext());
        }
        return visibleFolderPath;
    }

    /**
     * Runs its body once: the hiddenFolderPath check inside the lock makes later calls do nothing.
     * The getBaseDirectory and getVisibleDirectory calls inside it take the same class lock again,
     * which Java allows on the same thread, and find the roots already set, so they do not
     * recurse.
     */
    public static void initDirectories(Context context) {
        synchronized (StorageUtils.class) {
            if (hiddenFolderPath == null) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                String appName = context.getString(R.string.app_name);
                // With storage at "/storage/emulated/0" and app name "App", the hidden root is
                // "/storage/emulated/0/.App/" and the visible root is "/storage/emulated/0/App/".
                hiddenFolderPath = path + "/." + appName + "/";
                visibleFolderPath = path + "/" + appName + "/";
                sdcardFolderPath = "/sdcard/" + appName + "/";
                new StringBuilder("StorageUtils created file path: ").append(hiddenFolderPath);
                c.b();
                // If the hidden root is missing, an existing "/sdcard/<app name>/" folder is
                // renamed into it; if that folder does not exist either, an empty root is made
                // instead.
                moveOrCreateDirectory(getBaseDirectory(), sdcardFolderPath);
                // Tries the same with the visible folder, but only acts when the call above left
                // the hidden root missing.
                moveOrCreateDirectory(getBaseDirectory(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appName + "/");
                // mkdir needs an existing parent, so these run after the root exists, and
                // "wallpaper/" is created before "wallpaper/gallery/".
                ensureDirectory(getBaseDirectory() + "avatars/");
                ensureDirectory(getBaseDirectory() + "temp/");
                ensureDirectory(getBaseDirectory() + "attachments/");
                ensureDirectory(getBaseDirectory() + "wallpaper/");
                ensureDirectory(getBaseDirectory() + "wallpaper/gallery/");
                ensureDirectory(getBaseDirectory() + "attachments/");
                // Created after the moves above, so the visible root exists even when its old
                // contents went into the hidden root.
                ensureDirectory(visibleFolderPath);
                ensureDirectory(getVisibleDirectory() + "attachments/");
                // Runs last because it writes into "wallpaper/gallery/", which is created above.
                copyWallpaperAssets(context);
            }
        }
    }

    /**
     * Creates only the last path segment, with mkdir. The return value says whether the directory
     * exists afterwards, whether it was just made or was already there.
     */
    private static boolean ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
        new StringBuilder("StorageUtils File: ").append(path).append(" exists: ").append(f.exists());
        c.b();
        return f.exists();
    }

    /**
     * Returns true only when this call made the new folder, by mkdir or by renaming the old one.
     * If the new folder already exists, it returns false and leaves the old folder alone. renameTo
     * fails across file systems, and then neither folder is created.
     */
    private static boolean moveOrCreateDirectory(String newFolderPath, String oldFolderPath) {
        boolean exists = false;
        File newFolder = new File(newFolderPath);
        File oldFolder = new File(oldFolderPath);
        if (!newFolder.exists()) {
            if (!oldFolder.exists()) {
                exists = newFolder.mkdir();
            } else {
                exists = oldFolder.renameTo(newFolder);
                if (!exists) {
                    new StringBuilder("StorageUtils old folder path: ").append(oldFolder.getAbsolutePath()).append(" new folder path: ").append(newFolder.getAbsolutePath()).append(" . Can't rename: files are probably on different partition");
                    c.b();
                }
            }
        }
        new StringBuilder("StorageUtils File: ").append(newFolder.getAbsolutePath()).append(" exists: ").append(newFolder.exists());
        c.b();
        return exists;
    }

    /**
     * Returns false if the file is missing or cannot be removed; a directory is removed only when
     * it is empty.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static String resolveStoragePath(String fileName) {
        return resolvePathForStorage(fileName, StorageLocation.HIDDEN);
    }

    public static void scanMediaFile(Context context, String path, @Nullable String mimeType) {
        // A null or empty mimeType becomes a null type array, so the scanner infers the type from
        // the file.
        MediaScannerConnection.scanFile(context, new String[]{path}, TextUtils.isEmpty(mimeType) ? null : new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public final void onScanCompleted(String path, Uri uri) {
                c.b();
            }
        });
    }

    /**
     * True when dst already exists, without comparing contents, or when the copy succeeded. False
     * when src is missing or the copy throws an IOException, which may leave a partly written dst.
     */
    public static boolean copyFileIfNotExists(File src, File dst) {
        boolean ok = false;
        if (src.exists()) {
            if (dst.exists()) {
                ok = true;
            } else {
                try {
                    copyFile(src, dst);
                    ok = true;
                } catch (IOException e) {
                    c.d("copyFileIfNotExists failed", e);
                }
            }
        }
        return ok;
    }

    /**
     * A missing src is first created empty, so dst ends up as an empty file instead of the call
     * failing. Any existing dst is overwritten, and the data moves in 1024-byte chunks until read
     * reports nothing more.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            src.createNewFile();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len <= 0) {
                    return;
                }
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Resolves by case. On KitKat and later, document URIs from the external-storage, downloads
     * and media providers are handled by authority. Other content URIs are looked up through the
     * _data column, except for the one authority whose last path segment is returned directly.
     * File URIs give their path. Anything else gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId;
            String[] split;
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // An ID such as "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                // giving "<external storage>/DCIM/a.jpg"; other volumes leave filePath null.
                split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                docId = DocumentsContract.getDocumentId(uri);
                // The download document ID is parsed as a number. Newer systems may give "raw:"
                // and the file's path instead, or another prefix, which resolves to null.
                if (!TextUtils.isDigitsOnly(docId)) {
                    return docId.startsWith("raw:") ? docId.substring(4) : null;
                }
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId).longValue()), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // IDs look like "image:31": the prefix picks the media table and the number is
                // matched against _id; an unknown prefix returns null.
                split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return contentUri == null ? null : queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return "com.google.android.apps.photos.content".equals(uri.getAuthority()) ? uri.getLastPathSegment() : queryDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return filePath;
    }

    /**
     * Returns the _data column of the first matching row, or null when the query gives no cursor
     * or no rows. getColumnIndexOrThrow throws if the provider lacks the column, and the cursor is
     * closed in every case.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String dataColumn = "_data";
        Cursor cursor = null;
        String[] projection = new String[]{dataColumn};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(dataColumn));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes the bitmap as PNG; the quality value 100 has no effect for that lossless format.
     * Exceptions are caught here, and the input path is returned whatever happened, so the caller
     * must check the file itself.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String path) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            new StringBuilder("StorageUtils saveBitmapToFile file exists: ").append(new File(path).exists());
            c.b();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    new StringBuilder("StorageUtils saveBitmapToFile close outputStream failed ").append(e);
                    c.b();
                }
            }
        } catch (Exception e) {
            new StringBuilder("StorageUtils saveBitmapToFile failed ").append(e);
            c.b();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    new StringBuilder("StorageUtils saveBitmapToFile close outputStream failed ").append(closeError);
                    c.b();
                }
            }
        } catch (Throwable t) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    new StringBuilder("StorageUtils saveBitmapToFile close outputStream failed ").append(closeError);
                    c.b();
                }
            }
            throw t;
        }
        return path;
    }

    public static String saveVideoThumbnail(String videoUrl, String fileName) {
        // createVideoThumbnail can return null; saveBitmapToFile then fails inside its catch,
        // still returns the "temp/" path, and the file opened for writing may be left empty.
        return saveBitmapToFile(createVideoThumbnail(videoUrl), new StringBuilder(getBaseDirectory()).append("temp/").append(fileName).toString());
    }

    /**
     * Returns the frame, or null when setting the source or fetching the frame fails. The
     * retriever is released on every path, and errors from release are caught separately.
     */
    public static Bitmap createVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // 1000000 microseconds is one second; OPTION_CLOSEST_SYNC takes the nearest key frame.
            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                retriever.release();
            } catch (Exception re) {
                c.d("Video avatar", re);
            }
        } catch (IllegalArgumentException ex) {
            c.d("Video thumb", ex);
            try {
                retriever.release();
            } catch (Exception re) {
                c.d("Video avatar", re);
            }
        } catch (RuntimeException ex) {
            c.d("Video avatar", ex);
            try {
                retriever.release();
            } catch (Exception re) {
                c.d("Video avatar", re);
            }
        } catch (Throwable t) {
            try {
                retriever.release();
            } catch (Exception re) {
                c.d("Video avatar", re);
            }
            throw t;
        }
        return bitmap;
    }

    /**
     * First tries the resolved file path. If the file exists, name is its last path segment and
     * size is the file length. The MIME type comes from mimeTypeFromProvider or, when that is
     * empty, from the path's extension.
     */
    public static FileInfo getFileInfo(Context context, Uri fileUri, String mimeTypeFromProvider) {
        Cursor cursor = null;
        FileInfo fileInfo = null;
        String filePath = getPathFromUri(context, fileUri);
        if (filePath != null) {
            File fileToUpload = new File(filePath);
            if (fileToUpload.exists()) {
                fileInfo = new FileInfo();
                fileInfo.uri = fileUri;
                fileInfo.name = Uri.parse(filePath).getLastPathSegment();
                fileInfo.size = fileToUpload.length();
                if (TextUtils.isEmpty(mimeTypeFromProvider)) {
                    fileInfo.mimeType = getMimeType(filePath);
                } else {
                    fileInfo.mimeType = mimeTypeFromProvider;
                }
                new StringBuilder("StorageUtils:").append(fileInfo);
                c.b();
                return fileInfo;
            }
        }
        // Fallback when no existing file was found: the Uri itself is queried, the resolver
        // supplies the type, and null is returned when the query gives no row.
        try {
            cursor = context.getContentResolver().query(fileUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fileInfo = new FileInfo();
                // The provider must return a _display_name column; otherwise the index is -1 and
                // getString fails.
                int displayNameColumn = cursor.getColumnIndex("_display_name");
                String displayName = cursor.getString(displayNameColumn);
                c.c();
                fileInfo.name = displayName;
                fileInfo.uri = fileUri;
                fileInfo.mimeType = context.getContentResolver().getType(fileUri);
                // Resolves the path again: a non-empty path sets size from File.length, which is 0
                // for a missing file. Only without a path is _size read, and a null _size leaves
                // size unset.
                String filePathOut = getPathFromUri(context, fileUri);
                if (TextUtils.isEmpty(filePathOut)) {
                    int sizeColumn = cursor.getColumnIndex("_size");
                    if (!cursor.isNull(sizeColumn)) {
                        fileInfo.size = cursor.getLong(sizeColumn);
                    }
                } else {
                    fileInfo.size = new File(filePathOut).length();
                }
                new StringBuilder("StorageUtils:").append(fileInfo);
                c.b();
                return fileInfo;
            }
            new StringBuilder("StorageUtils:").append(fileInfo);
            c.b();
            return fileInfo;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps the extension to a MIME type, so "a/b.png" gives "image/png"; an unknown extension
     * gives null.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }

    /**
     * Copies each file listed under the "wallpaper" asset folder into the hidden
     * "wallpaper/gallery/" folder and skips files already there. A failure on one file is caught
     * and the loop goes on to the next.
     */
    private static void copyWallpaperAssets(Context context) {
        AssetManager assets = context.getAssets();
        String[] files = null;
        try {
            files = assets.list("wallpaper");
        } catch (IOException e) {
            c.d("StorageUtils", e);
        }
        int length = files.length;
        for (int i = 0; i < length; i++) {
            String filename = files[i];
            try {
                File file = new File(resolvePathForStorage("wallpaper/gallery/", StorageLocation.HIDDEN) + filename);
                if (!file.exists()) {
                    // try-with-resources closes both streams even when the copy throws.
                    try (InputStream in = assets.open("wallpaper/" + filename); OutputStream out = new FileOutputStream(file)) {
                        copyStream(in, out);
                    }
                    new StringBuilder("StorageUtils File name copy from assets/wallpaper to").append(hiddenFolderPath).append("wallpaper/gallery/ : ").append(filename);
                    c.b();
                }
            } catch (Exception e) {
                c.d("StorageUtils", e);
            }
        }
    }

    /**
     * Copies until read returns -1, writing only the bytes each read filled.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read == -1) {
                return;
            }
            out.write(buffer, 0, read);
        }
    }
}

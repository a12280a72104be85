/*
 * Runs StorageUtils, StringUtils, UsernameValidator and DeviceInfo inside Robolectric's
 * application and pins their results on fixed inputs. storage builds files under the base
 * directory, then resolves them through file, content and documents URIs, with RowProvider acting
 * as the media provider. deviceInfo compares the CPU parse with the host's /proc/cpuinfo, so its
 * expectations follow whichever machine runs the test.
 */
package unique.packagename.util;

import static org.junit.Assert.*;
import static unique.packagename.util.StorageUtils.*;
import static unique.packagename.util.StringUtils.*;
import static unique.packagename.util.UsernameValidator.validateUsername;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.gtgroup.gtapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void storage() throws Exception {
        initDirectories(app);
        // The paths below are joined by plain concatenation, so the base directory is expected to
        // end with a separator.
        String hidden = getBaseDirectory();
        assertTrue(new File(hidden + "wallpaper/gallery/wallpaper_1.png").exists());
        assertTrue(new File(resolvePathForStorage("attachments/", StorageLocation.VISIBLE)).isDirectory());

        File source = new File(hidden + "temp/a.png");
        File copy = new File(hidden + "attachments/a.png");
        Files.write(source.toPath(), "x".getBytes());
        assertTrue(copyFileIfNotExists(source, copy));
        Files.write(source.toPath(), "yy".getBytes());
        // Still true after the source changed, yet the copy keeps its single byte: an existing
        // target is left alone, and true does not mean a copy was made.
        assertTrue(copyFileIfNotExists(source, copy));
        assertEquals(1, copy.length());

        assertEquals(source.getPath(), getPathFromUri(app, Uri.fromFile(source)));
        // Served as the _data column, which getPathFromUri is expected to read for the content URI
        // below.
        RowProvider.row.put("_data", source.getPath());
        Robolectric.setupContentProvider(RowProvider.class, "media");
        assertEquals(source.getPath(), getPathFromUri(app, Uri.parse("content://media/external/images/media/5")));
        FileInfo info = getFileInfo(app, Uri.fromFile(source), null);
        // The size is 2 because the source was rewritten with "yy" above.
        assertEquals("a.png 2 image/png", info.name + " " + info.size + " " + info.mimeType);
        // Picked through the system's documents screen: a newer system's download id, and a media type that is no image, video or audio.
        String downloads = "com.android.providers.downloads.documents", media = "com.android.providers.media.documents";
        for (String authority : new String[] {downloads, media}) {
            ResolveInfo provider = new ResolveInfo();
            provider.providerInfo = new ProviderInfo();
            provider.providerInfo.authority = authority;
            // DocumentsContract.isDocumentUri only accepts an authority whose provider answers
            // PROVIDER_INTERFACE, so both are registered before the document URIs are built.
            Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        }
        // A download document id of "raw:" plus a path is expected to come back as that path.
        assertEquals(source.getPath(), getPathFromUri(app, DocumentsContract.buildDocumentUri(downloads, "raw:" + source.getPath())));
        assertNull(getPathFromUri(app, DocumentsContract.buildDocumentUri(media, "document:12")));

        Bitmap frame = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        String saved = hidden + "temp/frame.png";
        assertEquals(saved, saveBitmapToFile(frame, saved));
        assertEquals(3, BitmapFactory.decodeFile(saved).getWidth());
        // The frame is registered for that data source at 1,000,000 microseconds, one second, and
        // the thumbnail is expected to be this 3-wide bitmap.
        ShadowMediaMetadataRetriever.addFrame("/video.mp4", 1000000, frame);
        assertEquals(3, createVideoThumbnail("/video.mp4").getWidth());
    }

    @Test
    public void stringsAndUsernames() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5Hex("abc"));
        assertEquals("http://host.example/a%20b", escapeUrl("http://host.example/a b"));
        // Only the blank check treats a lone space as empty, and a null CharSequence counts as
        // empty.
        assertTrue(isNullOrEmpty("") && isNullOrBlank(" ") && !isNullOrEmpty(" ") && isCharSequenceEmpty(null));
        // "1a" and "a__b" are too short as well: the earlier rule wins.
        assertEquals(R.string.set_username_msg_username_can_t_start_with_number, validateUsername("1a"));
        assertEquals(R.string.set_username_msg_only_letters_and_numbers, validateUsername("a__b"));
        // Five characters are rejected and six accepted, so six is the shortest valid length.
        assertEquals(R.string.set_username_msg_username_is_to_short, validateUsername("ab_c1"));
        assertEquals(R.string.set_username_msg_username_correct, validateUsername("ab_c12"));
    }

    @Test
    public void deviceInfo() throws Exception {
        // Read from the host, since Robolectric tests run on the JVM rather than on a device.
        String head = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
        CpuInfo cpu = DeviceInfo.getCpuInfo();
        assertEquals(head.contains("neon"), cpu.hasNeon);
        assertEquals(head.contains("BogoMIPS"), cpu.bogoMips > 0);
        assertEquals("1.0", DeviceInfo.getAppVersion());
        ShadowBuild.setModel("Nexus S");
        assertTrue(DeviceInfo.isLegacyDevice() && DeviceInfo.isNexusFamily() && DeviceInfo.isNotLgModel);
    }
}

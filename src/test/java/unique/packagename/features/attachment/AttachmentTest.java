/*
 * Robolectric tests of ImageViewer and AppendRecipientRunnable. Each viewer test writes a file to
 * the cache directory or fills RowProvider with a contact row, then starts the viewer through an
 * intent. It polls the main looper until the background load lands and checks the view size, the
 * toast and finish on unreadable input, saving a copy, closing on touch and the landscape layout.
 * The last test points the server config at a local HTTP server that records every request.
 */
package unique.packagename.features.attachment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.gtgroup.gtapp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unique.packagename.VippieApplication;
import unique.packagename.util.*;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG bytes, so a test can choose the image's
     * proportions.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // Opens a file in the viewer as another screen does.
    private ActivityController<ImageViewer> open(String name, byte[] content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        Intent intent = new Intent(app, ImageViewer.class);
        ImageViewer.putUriExtra(intent, Uri.fromFile(file).toString());
        return start(intent);
    }

    private static ActivityController<ImageViewer> start(Intent intent) {
        return Robolectric.buildActivity(ImageViewer.class, intent).setup();
    }

    /**
     * Polls up to 300 times, 10 ms apart, draining the main looper each time so the loaded image
     * posted there is delivered. It gives up silently after about 3 s and leaves the assertion to
     * the caller.
     */
    private static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void showsImageFileThroughLoader() throws Exception {
        ImageViewer viewer = open("photo.png", png(800, 600)).get();
        awaitImage(viewer.imageView);
        assertNotNull(viewer.imageView.getDrawable());
        assertEquals(app.getString(R.string.image_viewer), viewer.getTitle().toString());
        var size = viewer.imageView.getLayoutParams();
        // 800x600 keeps its 4:3 ratio: fitted to a width of 320, it is 240 high.
        assertEquals("320x240", size.width + "x" + size.height);
    }

    @Test
    public void fileThatIsNoImageToastsAndCloses() throws Exception {
        // With invalid data disallowed, decoding the text bytes yields no bitmap, which is the
        // case under test.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertTrue(open("note.txt", "hello".getBytes()).get().isFinishing());
        assertEquals(app.getString(R.string.image_not_ready), ShadowToast.getTextOfLatestToast());
        // an unknown contact and no file
        assertTrue(start(new Intent(app, ImageViewer.class).putExtra("extra_contact_id", 99L)).get().isFinishing());
    }

    @Test
    public void contactAvatarShowsLaterOrAtOnce() throws Exception {
        RowProvider.row.put(Phone._ID, 7L);
        RowProvider.row.put(Phone.NUMBER, "1001");
        RowProvider.row.put(Photo.PHOTO, png(4, 4));
        // Registers the row under the contacts authority, so the viewer's lookup of contact 7
        // reads it.
        Robolectric.setupContentProvider(RowProvider.class, "com.android.contacts");
        Intent intent = new Intent(app, ImageViewer.class).putExtra("extra_contact_id", 7L);
        ImageView later = start(intent).get().imageView;
        awaitImage(later);
        assertNotNull(later.getDrawable());
        // Now the contacts manager has it at hand.
        assertNotNull(start(intent).get().imageView.getDrawable());

        // Third start: the number changes and RowProvider.held is set while the activity is
        // finished and paused, then cleared. After 500 ms and a looper drain, the closed viewer
        // must still show no image.
        RowProvider.row.put(Phone.NUMBER, "1002");
        RowProvider.held = true;
        var closing = start(intent);
        closing.get().finish();
        closing.pause();
        RowProvider.held = false;
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(closing.get().imageView.getDrawable());
    }

    @Test
    public void saveCopiesAndAsksForScan() throws Exception {
        // Menu item 0 saves the shown file. The copy lands under attachments/ in external storage
        // and goes to the media scanner as image/png.
        shadowOf(open("photo.png", png(8, 6)).get()).clickMenuItem(0);
        String copy = StorageUtils.resolvePathForStorage("attachments/photo.png", StorageLocation.EXTERNAL);
        assertTrue(new File(copy).exists());
        assertEquals(app.getString(R.string.viewer_save_confirmation), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/png"));
    }

    @Test
    public void touchCloses() throws Exception {
        ImageViewer viewer = open("photo.png", png(8, 6)).get();
        // A single ACTION_DOWN at (160, 300), with no up event, is enough to finish the viewer.
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void imageFillsHeightInLandscape() throws Exception {
        var controller = open("photo.png", png(800, 600));
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        var size = controller.get().imageView.getLayoutParams();
        // In landscape the same 4:3 image fits a height of 320: 320 × 4 / 3 = 426.67, kept as 426.
        assertEquals("426x320", size.width + "x" + size.height);
    }

    @Test
    public void appendRecipientPostsToTheSetServer() throws Exception {
        var servers = VippieApplication.getServerConfig();
        // buildUrl rejects both a full URL on another host and a scheme-less host path.
        assertThrows(IllegalArgumentException.class, () -> servers.buildUrl("https://other.example/a"));
        assertThrows(IllegalArgumentException.class, () -> servers.buildUrl("www.other.example/a"));
        var requests = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back below to build server_url.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // The config must re-read the committed server_url before the runnable builds its request.
        servers.refreshServerUrl();
        new AppendRecipientRunnable(null, "1001", "42").run();
        server.stop(0);
        // The server is stopped, so this request reaches nothing. run() must return without
        // throwing and leave only the first POST, with the recipient in its body.
        new AppendRecipientRunnable(null, "1002", "42").run();
        assertEquals(List.of("POST /attachment/42 r=1001"), requests);
    }
}

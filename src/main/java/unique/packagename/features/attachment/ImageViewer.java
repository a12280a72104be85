/*
 * Full-screen activity that shows either a contact's avatar or an image file whose URI comes in
 * the intent extras. onCreate picks the mode: with a contact it asks the contacts manager for the
 * avatar, handing over listener. Otherwise it decodes the file once to learn its size, then sizes
 * the ImageView to the screen with updateLayoutForOrientation, which hands display to the
 * universal image loader. Rotation rereads the screen size and resizes again, any touch closes the
 * viewer, and the single menu item copies the file to external storage.
 */
package unique.packagename.features.attachment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gtgroup.gtapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.voipswitch.contacts.ContactEntry;
import com.voipswitch.contacts.PhoneNumberEntry;
import com.voipswitch.logging.Log;

import java.io.File;

import unique.packagename.BaseActivity;
import unique.packagename.VippieApplication;
import unique.packagename.messages.media.ImageOptions;
import unique.packagename.util.StorageLocation;
import unique.packagename.util.StorageUtils;

public class ImageViewer extends BaseActivity {

	public ImageViewer() {
	}
	
	/**
	 * Static method for putting the extra image URI in the intent.
	 */
	public static void putUriExtra(final Intent intent, final String uri)
	{
		// The key must match the one onCreate reads; the string is parsed with Uri.parse and its
		// path is later used as a file path.
		intent.putExtra("extra_uri", uri);
	}
	
	/** Whether the activity is currently shown */
	private static boolean visible = false;

	ImageView imageView;
	private int screenWidth;
	private int screenHeight;
	private LinearLayout container;
	Bitmap bitmap;
	private Uri uri;
	private ContactEntry contact;
	/**
	 * Pixel size of the file image, taken from the decode in onCreate; only its ratio is used, in
	 * updateLayoutForOrientation.
	 */
	private int imageWidth;
	private int imageHeight;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onPause() {
		if(isFinishing()){
			// stop delivering the avatar once the viewer is closing
			listener.cancelled = true;
		}
		super.onPause();
	}
	/**
	 * Passed to loadAvatar so the contacts manager can report back to this activity.
	 */
	private final AvatarLoadListener listener = new AvatarLoadListener(this);

	
	Handler handler = new Handler();

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visible = true;
		setContentView(R.layout.image_viewer);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		imageView = (ImageView) findViewById(R.id.image);
		
		container = (LinearLayout) findViewById(R.id.layout);

		String uriString = getIntent().getStringExtra("extra_uri");
		if (uriString != null){
			uri = Uri.parse(uriString);
		}
		// Without the extra the id -1 is passed; a null contact selects the file branch below.
		contact = VippieApplication.getContactsManager().getContact(getIntent().getLongExtra("extra_contact_id", -1L), true);
		
		// Must come after container is looked up, since readScreenSize leaves both sizes at 0
		// while container is null.
		readScreenSize();
		if (contact != null) {
			PhoneNumberEntry phoneNumber = contact.getDefaultPhoneNumber();
			// Falls back to the first stored number when the contact has no default.
			if (phoneNumber == null && contact.phoneNumbers.size() > 0){
				phoneNumber = contact.phoneNumbers.get(0);
			}
			if (phoneNumber != null){
				new StringBuilder("ContactInfoActivity load avatar for phone: ").append(phoneNumber.number);
				Log.debug();
				Bitmap bitmap = VippieApplication.getContactsManager().loadAvatar(phoneNumber, listener);
				// Only an avatar returned at once is shown here; this branch never resizes the
				// view.
				if (bitmap != null){
					this.bitmap = bitmap;
					this.imageView.setImageBitmap(this.bitmap);
				}
			}
		}else{
			// The decoded bitmap serves only to read width and height and is recycled straight
			// away; the image loader decodes the file again for display.
			bitmap = uri == null ? null : BitmapFactory.decodeFile(uri.getPath());
			final boolean loadOk = bitmap != null;
			if (loadOk) {
				imageWidth = bitmap.getWidth();
				imageHeight = bitmap.getHeight();
				bitmap.recycle();
			}

			if (loadOk) {
				// Sizing needs the dimensions read above, so it runs only after a successful
				// decode; otherwise a toast is shown and the viewer closes.
				updateLayoutForOrientation(getResources().getConfiguration().orientation);
			} else {
				Toast.makeText(this, R.string.image_not_ready, Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item id 0 is the id handled as case 0 in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.button_save);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if(uri != null){
				final File attm = new File(uri.getPath());
				// The copy keeps the source file name inside the external "attachments/" folder;
				// only a true result shows the confirmation and asks the media scanner to index
				// the copy.
				final File copy = new File(StorageUtils.resolvePathForStorage("attachments/", StorageLocation.EXTERNAL) + attm.getName());

				final boolean success = StorageUtils.copyFileIfNotExists(attm, copy);

				if (success) {
					Toast.makeText(ImageViewer.this, getString(R.string.viewer_save_confirmation), Toast.LENGTH_LONG).show();
					StorageUtils.scanMediaFile(ImageViewer.this, copy.getPath(), StorageUtils.getMimeType(copy.getPath()));
				}
			}

			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		visible = false;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applies the same fade used on opening, so closing also animates.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	private void readScreenSize() {
		if(container != null){
			// API 13 and later use Display.getSize; older versions use the deprecated getWidth and
			// getHeight.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				screenWidth = size.x;
				screenHeight = size.y;
			} else {
				screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			    screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			}
		}

	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) 
	{
		// Rotation swaps the screen dimensions, so they are reread before the layout is
		// recomputed.
		readScreenSize();
		updateLayoutForOrientation(configuration.orientation);
		super.onConfigurationChanged(configuration);
	}

	private void updateLayoutForOrientation(int requestedOrientation) 
	{
		if (requestedOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (imageView != null && screenHeight > 0) {
				// Landscape fits the height: an 800x600 image gives aspect 0.75, so with
				// screenHeight 720 the view becomes 960 wide and 720 high.
				final double aspect = (double) imageHeight / imageWidth;
				final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				layoutParams.width = (int) (screenHeight / aspect);
				layoutParams.height = screenHeight;
				imageView.setLayoutParams(layoutParams);
				loadImage(uri);
			}
			
			Log.verbose();
		}	
		else
		{
			if (imageView != null && screenWidth > 0) {
				// Portrait fits the width: the same 800x600 image on a screen 720 wide gets a
				// height of 720 * 0.75 = 540.
				final float aspect = (float) imageHeight / imageWidth;
				final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				layoutParams.width = screenWidth;
				layoutParams.height = (int) (screenWidth * aspect);
				imageView.setLayoutParams(layoutParams);
				loadImage(uri);
			}
			
			Log.verbose();
		}
		
		imageView.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// A tap delivers several events (down, up); the check calls finish only for the first.
		if (!isFinishing())
		{
			finish();
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	public final String getViewerTitle() {
		return this.getString(R.string.image_viewer);
	}

	private void loadImage(Uri uri){
		Log.verbose();
		// In contact mode uri is usually null, so nothing is loaded and the avatar already set
		// stays.
		if(uri != null){
			imageLoader.displayImage(uri.toString(), imageView, ImageOptions.FULL_IMAGE);
		}
	}
	public static boolean isVisible() {
		return visible;
	}
}

/*
 * Boots the app under Robolectric with native graphics on a 400 by 700 dp mdpi screen. It then
 * records the launcher screen as an image and as text, walking the view tree depth-first for
 * texts, hints and content descriptions. The menu's action items are written after the tree.
 */
package unique.packagename;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unique.packagename.contacts.DeviceContacts;

/**
 * The README's start command: Android's start of the app on the host (the application and the service it starts, then
 * the launcher activity the package manager names), with the run supplying the device's contacts. Writes
 * target/screen.png and target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// The contacts go in before the service and the activity start, so their first load sees
		// them.
		DeviceContacts.install();
		Application app = RuntimeEnvironment.getApplication();
		// The application started its service while being created. This replays that intent on a
		// service controller, created and then started with flags 0 and start id 1.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class comes from the package manager, so renaming the launcher activity
		// needs no change here.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the work posted to the main looper during startup, so the screen is settled before
		// it is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size at the configured 400 by 700 dp mdpi.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Both paths are relative to the working directory, and the target folder must already
		// exist.
		try (FileOutputStream png = new FileOutputStream("target/screen.png"); PrintWriter texts = new PrintWriter("target/screen.txt"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			texts.println("Title: " + activity.getTitle());
			writeTexts(screen, texts);
			Menu menu = shadowOf(activity).getOptionsMenu();
			// The options menu can be null, and the loop condition then writes no action bar
			// lines.
			for (int i = 0; menu != null && i < menu.size(); i++)
				texts.println("Action bar: " + menu.getItem(i).getTitle());
		}
	}

	private static void writeTexts(View view, PrintWriter texts)
	{
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.println(((TextView) view).getText());
		// A TextView with both text and a hint writes both lines.
		if (view instanceof TextView && ((TextView) view).getHint() != null)
			texts.println("Hint: " + ((TextView) view).getHint());
		if (view.getContentDescription() != null)
			texts.println("Described: " + view.getContentDescription());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			writeTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}

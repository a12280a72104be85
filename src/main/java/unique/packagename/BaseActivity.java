package unique.packagename;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unique.packagename.features.BackHandlerInterface;
import unique.packagename.features.BackHandlingFragment;

/**
 * Base of the app's screens. A registered BackHandlingFragment gets the back press first.
 */
public class BaseActivity extends AppCompatActivity implements BackHandlerInterface
{
	private BackHandlingFragment backHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getViewerTitle());
	}

	@Override
	public void registerBackHandler(BackHandlingFragment fragment)
	{
		backHandler = fragment;
	}

	@Override
	public void onBackPressed()
	{
		if (backHandler == null || !backHandler.handleBack())
			super.onBackPressed();
	}

	/**
	 * The title the screen shows; the activity's label unless a screen names its own.
	 */
	public String getViewerTitle()
	{
		return getTitle().toString();
	}
}

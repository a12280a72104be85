package unique.packagename.features.audio;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.ViewGroup;

public final class VideoPlayer extends RemoteAudioPlayer
{
	private SurfaceView surfaceView;
	
	public VideoPlayer(Activity activity)
	{
		super(activity);
	}

	/**
	 * Must be called before preparation completes, because onLayoutReady() reads surfaceView.
	 */
	public final VideoPlayer setSurfaceView(SurfaceView surfaceView)
	{	
		mediaPlayer.setSurface(surfaceView.getHolder().getSurface());
		this.surfaceView = surfaceView;
		return this;
	}
	
	@Override
	protected final void onLayoutReady()
	{		
		super.onLayoutReady();
		
		//fit the surface to the video's aspect ratio
		int surfWidth = surfaceView.getWidth();
		int surfHeight = surfaceView.getHeight();
		float videoWidth = mediaPlayer.getVideoWidth();
		float videoHeight = mediaPlayer.getVideoHeight();
		float videoProportion = videoWidth / videoHeight;
		 
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		// Compares the scale factors of the two axes. Example: a 1080x1920 surface with 1280x720
		// video gives 0.84 against 2.67, so the else branch applies: width 1080, height 1080/1.778
		// = 607.
		if(surfWidth / videoWidth > surfHeight / videoHeight)
		{
		    // surface is relatively wider: fit to its height
		    lp.width  = (int)(surfHeight * videoProportion);
		    lp.height = surfHeight;
		}
		else
		{
		    // surface is relatively higher: fit to its width
		    lp.width  = surfWidth;
		    lp.height = (int)(surfWidth / videoProportion);
		}
		surfaceView.setLayoutParams(lp);
	}	
}

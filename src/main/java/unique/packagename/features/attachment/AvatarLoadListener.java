package unique.packagename.features.attachment;

import android.graphics.Bitmap;

/**
 * Shows an avatar that the contacts manager loaded later in the viewer, unless the viewer is closing by then.
 */
public class AvatarLoadListener
{
	public boolean cancelled;
	private final ImageViewer viewer;

	AvatarLoadListener(ImageViewer viewer)
	{
		this.viewer = viewer;
	}

	/** Called on the loading thread; the avatar is shown on the viewer's thread. */
	public void onAvatarLoaded(final Bitmap avatar)
	{
		viewer.handler.post(() -> {
			if (!cancelled)
			{
				viewer.bitmap = avatar;
				viewer.imageView.setImageBitmap(avatar);
			}
		});
	}
}

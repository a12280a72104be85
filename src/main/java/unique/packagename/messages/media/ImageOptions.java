package unique.packagename.messages.media;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class ImageOptions
{
	/** A whole image, scaled to the size of its view. */
	public static final DisplayImageOptions FULL_IMAGE = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build();
}

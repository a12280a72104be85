/*
 * Callbacks through which AudioPlayer reports preparation, state and errors.
 */
package unique.packagename.features.audio;

public interface PlaybackListener 
{
	public void onPrepared();
	
	public void onStateChanged(int playbackState);
		
	public void onError();
}

// Stands in for the device's media player under Robolectric, whose MediaPlayer has no native
// playback params: this shadow keeps them, and gives every data source media info so that it
// prepares.
package callalio.yemoney;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    /**
     * Starts with defaults, so a get before any set never gives null.
     */
    private PlaybackParams playbackParams = new PlaybackParams();

    @Override
    public void doSetDataSource(DataSource dataSource) {
        // Added before super runs, so any source already has media info when the shadow takes it.
        addMediaInfo(dataSource, new MediaInfo());
        super.doSetDataSource(dataSource);
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
    }
}

package app.player;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import app.feed.PlayableViewHolder;

/**
 * Turns the player's events into the holder's callbacks. The controller adds it to the player only
 * while its holder's page is the one playing.
 */
public final class PlayerListener implements Player.Listener {
    private final PlayableViewHolder holder;
    private String videoUrl;

    public PlayerListener(PlayableViewHolder holder) {
        this.holder = holder;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public PlayerView getPlayerView() {
        return holder.getPlayerView();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            holder.showProgress();
        } else if (state == Player.STATE_READY) {
            holder.hideProgress();
            holder.loadVideo();
        }
    }

    /** A video that can't be played resets its holder, which reports it with its playback position. */
    @Override
    public void onPlayerError(PlaybackException error) {
        holder.onReset();
    }

    @Override
    public void onIsPlayingChanged(boolean playing) {
        if (playing) {
            holder.hidePlayIcon();
            holder.onStartPlayback();
        } else {
            holder.showPlayIcon();
            holder.onStopPlayback();
        }
    }
}

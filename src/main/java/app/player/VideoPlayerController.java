package app.player;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * One ExoPlayer for the whole feed. Holders attach a listener per adapter position; the selected
 * position's listener gets the player, its PlayerView and its URL.
 */
public final class VideoPlayerController {
    private final Map<Integer, PlayerListener> listeners = new HashMap<>();
    private ExoPlayer player;
    private PlayerListener current;
    private int selected = -1;

    public void attach(int position, PlayerListener listener) {
        listeners.values().remove(listener);
        listeners.put(position, listener);
        if (player == null) {
            player = new ExoPlayer.Builder(listener.getPlayerView().getContext()).build();
        }
        if (position == selected) {
            start(listener);
        }
    }

    public void detach(int position) {
        if (listeners.remove(position) == current && current != null) {
            start(null);
        }
    }

    /** The pager selected this page: the playing one pauses (its holder hears the stop), this one plays from the start. */
    public void select(int position) {
        selected = position;
        PlayerListener listener = listeners.get(position);
        if (listener != current) {
            start(listener);
        }
    }

    private void start(PlayerListener listener) {
        PlayerView old = null;
        if (current != null) {
            player.pause();
            player.removeListener(current);
            old = current.getPlayerView();
        }
        current = listener;
        PlayerView.switchTargetView(player, old, listener == null ? null : listener.getPlayerView());
        if (listener != null) {
            player.addListener(listener);
            player.setMediaItem(MediaItem.fromUri(listener.getVideoUrl()));
            player.prepare();
            player.play();
        }
    }

    public void play() {
        if (player != null) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /** A tap on the page at [position]: pauses the playing video, else plays it (from the start once ended). */
    public void togglePlayback(int position) {
        if (position != selected || current == null) {
            select(position);
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            play();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        current = null;
        selected = -1;
        listeners.clear();
    }
}

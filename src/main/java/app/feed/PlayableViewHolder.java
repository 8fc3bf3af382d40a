/*
 * Abstract holder for feed items with a player: subclasses expose their PlayerView and implement
 * the progress and play-icon toggles, video loading and the start and stop hooks, while onReset
 * does nothing by default.
 */
package app.feed;

import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

public abstract class PlayableViewHolder extends BaseViewHolder {

    public PlayableViewHolder(View view) {
        super(view);
    }

    public abstract void showProgress();

    public abstract void showPlayIcon();

    public abstract void hideProgress();

    public abstract void hidePlayIcon();

    public abstract void loadVideo();

    public abstract void onStopPlayback();

    public abstract void onStartPlayback();

    public void onReset() {
    }

    public abstract PlayerView getPlayerView();

}

/*
 * Routes user actions from a video page to the fragment that owns the feed. Like, dislike, save,
 * open and share requests go to the fragment's InteractViewModel, and playback toggles go to its
 * VideoPlayerController. Skips also move the fragment's ViewPager2. Each getter asks the fragment
 * again on every call instead of keeping the result, so the bridge stores only the fragment
 * reference.
 */
package app.feed;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import app.player.VideoPlayerController;
import app.splash.BaseVideoFragment;
import app.content.InteractViewModel;

public final class VideoActionBridge {
    private final BaseVideoFragment fragment;

    public VideoActionBridge(@NonNull BaseVideoFragment videoFragment) {
        fragment = videoFragment;
    }

    private InteractViewModel getVideoViewModel() {
        return fragment.getInteractViewModel();
    }

    private ViewPager2 getViewPager() {
        return fragment.getVideoPager();
    }

    private VideoPlayerController getPlayerController() {
        return fragment.getVideoPlayerController();
    }

    public void likeVideo(@NonNull String videoId) {
        getVideoViewModel().likeVideo(videoId);
    }

    public void unlikeVideo(@NonNull String videoId) {
        getVideoViewModel().unlikeVideo(videoId);
    }

    /**
     * Reports the skip first, then moves the pager one page past the page now shown, e.g. from
     * page 3 to page 4.
     */
    public void skipVideo(@NonNull String id) {
        getVideoViewModel().skipVideo(id);
        final var index = getViewPager().getCurrentItem() + 1;
        getViewPager().setCurrentItem(index);
    }

    public void togglePlayback(int index) {
        getPlayerController().togglePlayback(index);
    }

    public void dislikeVideo(@NonNull String videoId) {
        getVideoViewModel().dislikeVideo(videoId);
    }

    /**
     * Playback is paused before the share request is handed to the view model.
     */
    public void shareVideo(@NonNull String videoId, @NonNull String url) {
        getPlayerController().pause();
        getVideoViewModel().shareVideo(videoId, url);
    }

    public void undislikeVideo(@NonNull String videoId) {
        getVideoViewModel().undislikeVideo(videoId);
    }

    public void saveVideo(@NonNull String videoId) {
        getVideoViewModel().saveVideo(videoId);
    }

    public void openVideo(@NonNull String videoId) {
        getVideoViewModel().openVideo(videoId);
    }

    public void updatePlayback(boolean ready, int index) {
        fragment.updatePlayerState(ready, index);
    }
}

/*
 * On each page change, hands the position to the player controller first, then checks the feed
 * size to decide on prefetching.
 */
package app.feed;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.content.ContentViewModel;
import app.player.VideoPlayerController;
import model.VideoItem;

/** Plays the selected page and asks for the next page two pages before the end. */
public final class VideoPageCallback extends ViewPager2.OnPageChangeCallback {
    private final ContentViewModel contentViewModel;
    private final VideoPlayerController playerController;

    public VideoPageCallback(ContentViewModel contentViewModel, VideoPlayerController playerController) {
        this.contentViewModel = contentViewModel;
        this.playerController = playerController;
    }

    @Override
    public void onPageSelected(int position) {
        playerController.select(position);
        List<VideoItem> videos = contentViewModel.getVideos().getValue();
        // With 10 items, positions 8 and 9 ask for the page after the last id; repeats while a
        // load runs are dropped by loadNextPage. A null or empty list asks for nothing.
        if (videos != null && !videos.isEmpty() && position >= videos.size() - 2) {
            contentViewModel.loadNextPage(videos.get(videos.size() - 1).getId());
        }
    }
}

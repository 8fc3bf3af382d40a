/*
 * Feeds the pager from a private copy of the video list, choosing a holder by whether an item has
 * a video URL and by the loaded-before flag fixed at construction. Attach, detach and recycle
 * calls go straight to each holder, which works with the shared player controller passed in.
 */
package app.feed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.player.VideoPlayerController;
import app.session.AppSession;
import model.VideoItem;

/**
 * An item with an empty url is an image. Video items get the first-run holder (with the finger
 * hint) unless content was loaded on an earlier run.
 */
public final class VideoAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;

    private final AppSession app;
    private final VideoActionBridge bridge;
    private final VideoPlayerController controller;
    private final boolean hasLoadedContent;
    /**
     * setVideos refills this own list, so later changes to the caller's list do not alter what the
     * pager shows.
     */
    private final List<VideoItem> videos = new ArrayList<>();

    public VideoAdapter(AppSession app, VideoActionBridge bridge, VideoPlayerController controller, boolean hasLoadedContent) {
        this.app = app;
        this.bridge = bridge;
        this.controller = controller;
        this.hasLoadedContent = hasLoadedContent;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getUrl().isEmpty() ? TYPE_IMAGE : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE) {
            return new ImageItemViewHolder(parent);
        }
        return hasLoadedContent ? new VideoViewHolder(parent, app, bridge, controller) : new VideoItemViewHolder(parent, bridge, controller);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(videos.get(position));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        holder.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        holder.onDetached();
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        holder.onRecycled();
    }

    public VideoItem itemAt(int position) {
        // Out-of-range positions, including -1, give null rather than throwing.
        return position >= 0 && position < videos.size() ? videos.get(position) : null;
    }

    /** A list that only adds pages after the shown one is inserted, so the playing page is not rebound. */
    public void setVideos(List<VideoItem> list) {
        int old = videos.size();
        // Checked before clear, since it compares against the old contents. VideoItem does not
        // override equals, so this is an identity check: ContentViewModel's appended lists reuse
        // the same objects, while a freshly loaded first page does not.
        boolean appended = list.size() >= old && list.subList(0, old).equals(videos);
        videos.clear();
        videos.addAll(list);
        if (appended) {
            // E.g. 10 shown and 20 received with the same first 10: only positions 10 to 19 are
            // inserted.
            notifyItemRangeInserted(old, list.size() - old);
        } else {
            notifyDataSetChanged();
        }
    }
}

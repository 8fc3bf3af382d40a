/*
 * Binds one VideoItem to a feed page and reacts to player callbacks. The constructor inflates the
 * layout, finds the views, creates a PlayerListener and wires click handlers that go through
 * VideoActionBridge. bind fills in the texts and attaches the listener to the shared
 * VideoPlayerController at this holder's adapter position. The controller then calls back to show
 * or hide the spinner and play icon, report a reset, or load the video, which reports it once.
 * onRecycled detaches that position and swaps in a fresh listener for the next bind.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ui.PlayerView;
import com.plyerabc.dentro.R;

import model.VideoItem;
import app.player.PlayerListener;
import app.player.VideoPlayerController;
import app.session.AppSession;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class VideoViewHolder extends PlayableViewHolder {
    private final AppSession appSession;
    private final VideoActionBridge viewHolderInteractor;
    private final VideoPlayerController videoPlayerController;
    private final ViewGroup rootView;
    private final ImageView playImage;
    private final ImageView likeImage;
    private final TextView likeText;
    private final ImageView dislikeImage;
    private final ImageView shareImage;
    private final TextView authorText;
    private final TextView descriptionText;
    private final ProgressBar progressBar;
    private final PlayerView playerView;
    private PlayerListener playerListener;
    private VideoItem video;

    public VideoViewHolder(@NonNull ViewGroup parent,
                           @NonNull AppSession appSession,
                           @NonNull VideoActionBridge interactor,
                           @NonNull VideoPlayerController playerController) {
        super(inflateItem(parent));
        this.appSession = appSession;
        viewHolderInteractor = interactor;
        videoPlayerController = playerController;
        rootView = itemView.findViewById(R.id.root_view);
        playImage = itemView.findViewById(R.id.im_play);
        likeImage = itemView.findViewById(R.id.btn_likes);
        likeText = itemView.findViewById(R.id.tv_likes);
        dislikeImage = itemView.findViewById(R.id.btn_dislike);
        shareImage = itemView.findViewById(R.id.btn_share);
        authorText = itemView.findViewById(R.id.tv_author);
        descriptionText = itemView.findViewById(R.id.tv_description);
        progressBar = itemView.findViewById(R.id.progress);
        playerView = itemView.findViewById(R.id.player_view);
        playerListener = new PlayerListener(this);
        setupViews();
    }

    private static View inflateItem(@NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_layout, parent, false);
    }

    private void bindInfo(@NonNull VideoItem item) {
        likeImage.setActivated(item.isLiked());
        likeText.setText(formatCount(item));
        authorText.setText(item.getAuthor());
        descriptionText.setText(item.getDescription());
        // Both overlays start hidden on every bind and only player callbacks show them, so a
        // reused holder does not keep the previous item's icon or spinner.
        playImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void preparePlayer(@NonNull VideoItem item) {
        // The URL is set before attach, so the controller receives a listener that already points
        // at this item's video.
        playerListener.setVideoUrl(item.getUrl());
        videoPlayerController.attach(getAdapterPosition(), playerListener);
    }

    private static void applyVisibility(View widget, boolean visible) {
        widget.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Normalizes the stored like count and replaces zeros with random digits
    private String formatCount(@NonNull VideoItem item) {
        // Each change is written back into the item, so the count is normalized once and later
        // binds of the same item show the same text.
        final var range = new IntRange(1, 9);
        // More than five characters keeps only the first four, e.g. "123456" becomes "1234". Fewer
        // than three becomes a random number from 1982 to 9999. Lengths three to five stay
        // unchanged.
        if (item.getLikes().length() > 5) {
            item.setLikes(item.getLikes().substring(0, 4));
        } else if (item.getLikes().length() < 3) {
            item.setLikes(String.valueOf(RangesKt.random(RangesKt.until(1982, 10000),
                    Random.Default)));
        }
        // Each pass replaces every "0" in the string with one random digit from 1 to 9, not only
        // the leading one, e.g. "0405" may become "7475". The loop repeats only while the first
        // character is still "0".
        while (StringsKt.startsWith(item.getLikes(), "0", false)) {
            item.setLikes(StringsKt.replace(item.getLikes(), "0",
                    String.valueOf(RangesKt.random(range, Random.Default)),
                    false));
        }
        return item.getLikes() + "K";
    }

    private void reportPlayback() {
        // Both calls use the same item id, opening first and saving second.
        viewHolderInteractor.openVideo(video.getId());
        viewHolderInteractor.saveVideo(video.getId());
    }

    private void setupViews() {
        updateVisibility();
        // The adapter position is read when the click happens, not when the listener is set.
        rootView.setOnClickListener(view -> viewHolderInteractor.togglePlayback(getAdapterPosition()));
        likeImage.setOnClickListener(view -> {
            // The new state is the opposite of what the button shows. It is stored on the item so
            // it survives rebinding, copied back to the button, and then sent as a like or unlike
            // request.
            video.setLiked(!likeImage.isActivated());
            likeImage.setActivated(video.isLiked());
            if (video.isLiked()) {
                viewHolderInteractor.likeVideo(video.getId());
            } else {
                viewHolderInteractor.unlikeVideo(video.getId());
            }
        });
        // The dislike button sends a skip request, which also advances the pager.
        dislikeImage.setOnClickListener(view -> viewHolderInteractor.skipVideo(video.getId()));
        shareImage.setOnClickListener(view -> viewHolderInteractor.shareVideo(video.getId(),
                video.getShareUrl()));
    }

    private void updateVisibility() {
        // The description shares the author flag, so both texts show or hide together.
        applyVisibility(likeText, appSession.showLikes());
        applyVisibility(likeImage, appSession.showLikes());
        applyVisibility(dislikeImage, appSession.showDislikes());
        applyVisibility(shareImage, appSession.showShare());
        applyVisibility(authorText, appSession.showAuthor());
        applyVisibility(descriptionText, appSession.showAuthor());
    }

    @Override
    public void bind(@NonNull VideoItem item) {
        // The handlers set up in the constructor and the player callbacks read this field when
        // they fire, so they act on the most recently bound item.
        video = item;
        bindInfo(video);
        preparePlayer(video);
    }

    @Override
    public void onRecycled() {
        // A new listener replaces the detached one. bind's preparePlayer gives it the URL before
        // it is attached again.
        videoPlayerController.detach(getAdapterPosition());
        playerListener = new PlayerListener(this);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartPlayback() {
        // Playback reports nothing itself; loadVideo reports the item once, the like button its likes.
    }

    @Override
    public void onStopPlayback() {
    }

    @Override
    public PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void showPlayIcon() {
        playImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hidePlayIcon() {
        playImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReset() {
        // Ready is true only when the stored playback position is above zero, e.g. a position of 0
        // passes false.
        viewHolderInteractor.updatePlayback(video.getPlaybackPosition() > 0,
                getAdapterPosition());
    }

    @Override
    public void loadVideo() {
        // The reported flag is kept on the item, so open and save are sent once per item even if
        // it is bound or loaded again.
        if (!video.isReported()) {
            video.setReported(true);
            reportPlayback();
        }
    }
}

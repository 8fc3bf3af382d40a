/*
 * Binds a VideoItem into a playable feed card and routes user actions back out. bind stores the
 * item in currentVideo, fills the like, author and description views, and registers a
 * PlayerListener carrying the video URL with the VideoPlayerController under the holder's adapter
 * position. onRecycled detaches that position again. The player side calls back into the show/hide
 * methods and loadVideo. Click handlers and loadVideo read currentVideo, so they expect bind to
 * have run first; like, dislike and share clicks pass its id to the VideoActionBridge, and a root
 * click asks it to toggle playback for this position.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.plyerabc.dentro.R;

import model.VideoItem;

import app.player.PlayerListener;
import app.player.VideoPlayerController;

/**
 * A feed item with a player view. Clicks and the first load of a video are forwarded to the
 * interactor with the current video's id.
 */
public final class VideoItemViewHolder extends PlayableViewHolder {

    private final VideoActionBridge interactor;
    private final VideoPlayerController playerController;
    private final ViewGroup rootView;
    private final ImageView playIcon;
    private final ImageView likeButton;
    private final TextView likesCount;
    private final ImageView dislikeButton;
    private final ImageView shareButton;
    private final TextView authorText;
    private final TextView descriptionText;
    private final ProgressBar progressBar;
    private final LottieAnimationView fingerAnimation;
    private final PlayerView playerView;
    private final PlayerListener playerListener;
    /**
     * Digits 1 to 9 inclusive; formatLikes uses one of them to replace zeros, and because 0 is
     * excluded its replacement loop can end.
     */
    private final kotlin.ranges.IntRange randomLikes;
    /**
     * Null until the first bind; the click handlers and loadVideo dereference it.
     */
    private VideoItem currentVideo;

    public VideoItemViewHolder(ViewGroup parent, VideoActionBridge viewHolderInteractor, VideoPlayerController videoPlayerController) {
        super(inflateItem(parent));
        interactor = viewHolderInteractor;
        playerController = videoPlayerController;
        rootView = itemView.findViewById(R.id.root_view);
        playIcon = itemView.findViewById(R.id.im_play);
        likeButton = itemView.findViewById(R.id.btn_likes);
        likesCount = itemView.findViewById(R.id.tv_likes);
        dislikeButton = itemView.findViewById(R.id.btn_dislike);
        shareButton = itemView.findViewById(R.id.btn_share);
        authorText = itemView.findViewById(R.id.tv_author);
        descriptionText = itemView.findViewById(R.id.tv_description);
        progressBar = itemView.findViewById(R.id.progress);
        fingerAnimation = itemView.findViewById(R.id.finger_view);
        playerView = itemView.findViewById(R.id.player_view);
        // The listener is given this holder; attachPlayer sets its URL again for each bound video.
        playerListener = new PlayerListener(this);
        setClickListeners();
        randomLikes = new kotlin.ranges.IntRange(1, 9);
    }

    private static final View inflateItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_layout, parent, false);
    }

    private final void bindVideo(VideoItem video) {
        likeButton.setActivated(video.isLiked());
        likesCount.setText(formatLikes(video));
        authorText.setText(video.getAuthor());
        descriptionText.setText(video.getDescription());
        // Both indicators start hidden for a freshly bound item, and the player callbacks show
        // them later.
        playIcon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private final void attachPlayer(VideoItem video) {
        playerListener.setVideoUrl(video.getUrl());
        // The adapter position is the key; onRecycled detaches using the position it reads at that
        // later time.
        playerController.attach(getAdapterPosition(), playerListener);
    }

    // Cuts long counts to four characters, makes up a count for short ones and replaces zeros with random digits.
    private final String formatLikes(VideoItem videoItem) {
        // The trimmed value is written back into the item, so a rebind sees it already short:
        // "123456" becomes "1234" and shows as "1234K", and on the next bind its length of 4
        // leaves it unchanged.
        if (videoItem.getLikes().length() > 5) {
            String substring = videoItem.getLikes().substring(0, 4);
            videoItem.setLikes(substring);
        } else if (videoItem.getLikes().length() < 3) {
            // Counts of zero to two characters become a random number from 1982 to 9999, because
            // until leaves out 10000.
            videoItem.setLikes(String.valueOf(kotlin.ranges.RangesKt.random(kotlin.ranges.RangesKt.until(1982, 10000), kotlin.random.Random.Default)));
        }
        // replace swaps every "0" in the string, not only the leading one, for a single digit
        // drawn once per pass; for example, "0405" with the digit 7 becomes "7475". That digit is
        // never 0, so one pass ends the loop.
        while (kotlin.text.StringsKt.startsWith(videoItem.getLikes(), "0", false)) {
            videoItem.setLikes(kotlin.text.StringsKt.replace(videoItem.getLikes(), "0", String.valueOf(kotlin.ranges.RangesKt.random(randomLikes, kotlin.random.Random.Default)), false));
        }
        // Counts of three to five characters keep their text, so "250" shows as "250K".
        return videoItem.getLikes() + "K";
    }

    private final void setClickListeners() {
        // Each lambda passes this holder to a static handler, which reads currentVideo at click
        // time rather than at registration.
        rootView.setOnClickListener(view -> onRootClick(this, view));
        likeButton.setOnClickListener(view -> onLikeClick(this, view));
        dislikeButton.setOnClickListener(view -> onDislikeClick(this, view));
        shareButton.setOnClickListener(view -> onShareClick(this, view));
    }

    @Override
    public void bind(VideoItem video) {
        currentVideo = video;
        bindVideo(video);
        attachPlayer(video);
    }

    @Override
    public void onDetached() {
        // Hides the finger animation that loadVideo shows.
        fingerAnimation.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecycled() {
        playerController.detach(getAdapterPosition());
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlayIcon() {
        playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hidePlayIcon() {
        playIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadVideo() {
        // The reported flag lives on the item, so openVideo and saveVideo run at most once per
        // VideoItem, even if the holder is rebound to it or loadVideo runs again.
        if (!currentVideo.isReported()) {
            fingerAnimation.setVisibility(View.VISIBLE);
            currentVideo.setReported(true);
            interactor.openVideo(currentVideo.getId());
            interactor.saveVideo(currentVideo.getId());
        }
    }

    @Override
    public void onStopPlayback() {
    }

    @Override
    public void onStartPlayback() {
        // Playback reports nothing itself; loadVideo reports the item once, the like button its likes.
    }

    @Override
    public PlayerView getPlayerView() {
        return playerView;
    }

    private static final void onRootClick(VideoItemViewHolder holder, View view) {
        // Playback is toggled by adapter position, the same key attachPlayer registers with the
        // controller.
        holder.interactor.togglePlayback(holder.getAdapterPosition());
    }

    private static final void onLikeClick(VideoItemViewHolder holder, View view) {
        // The new state is the inverse of the button's activated flag, which bindVideo set from
        // isLiked; the button is then synced to the new value.
        holder.currentVideo.setLiked(!holder.likeButton.isActivated());
        holder.likeButton.setActivated(holder.currentVideo.isLiked());
        // The new state decides the call: false reports an unlike, true reports a like.
        if (!holder.currentVideo.isLiked()) {
            holder.interactor.unlikeVideo(holder.currentVideo.getId());
        } else {
            holder.interactor.likeVideo(holder.currentVideo.getId());
        }
    }

    private static final void onDislikeClick(VideoItemViewHolder holder, View view) {
        holder.interactor.skipVideo(holder.currentVideo.getId());
    }

    private static final void onShareClick(VideoItemViewHolder holder, View view) {
        // Share sends both the id and the item's share URL.
        holder.interactor.shareVideo(holder.currentVideo.getId(), holder.currentVideo.getShareUrl());
    }

}

package app.content

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import app.session.AppSession

class InteractViewModel(application: Application) : AndroidViewModel(application) {

    private val events get() = getApplication<AppSession>().events

    /** This view model keeps no state; the once-per-item flags live on VideoItem. */
    fun reset() {
    }

    fun likeVideo(id: String) = events.videoLike(id)

    fun unlikeVideo(id: String) = events.videoUnlike(id)

    /** Called by the dislike button. */
    fun skipVideo(id: String) = events.videoDislike(id)

    fun dislikeVideo(id: String) = events.videoDislike(id)

    fun undislikeVideo(id: String) = events.videoUnlike(id)

    fun shareVideo(id: String, url: String) {
        events.videoShare(id)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        getApplication<AppSession>().startActivity(
            Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Called once per item when it loads. */
    fun saveVideo(id: String) = events.videoFull(id)

    fun openVideo(id: String) = events.videoPlay(id)
}

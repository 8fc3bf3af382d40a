/*
 * Loads the video feed page by page on an IO coroutine and publishes the growing list as LiveData.
 * startLoading restarts from the first page, loadNextPage appends after a given id, and only the
 * latest load job is tracked. Once a non-empty list arrives it persists a loaded flag, which
 * outlives the process and is read by hasLoadedContent.
 */
package app.content

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.session.AppSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import model.VideoItem

class ContentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * SupervisorJob keeps one failed load from cancelling the scope; onCleared cancels everything.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val prefs = application.getSharedPreferences("content", Context.MODE_PRIVATE)
    private val items = MutableLiveData<List<VideoItem>>()
    private var job: Job? = null

    val videos: LiveData<List<VideoItem>> = items

    fun hasLoadedContent() = prefs.getBoolean("loaded", false)

    fun startLoading() {
        job?.cancel()
        load("")
    }

    /** The page after [last]; ignored while a load runs. */
    fun loadNextPage(last: String) {
        if (job?.isActive != true) load(last)
    }

    fun stopLoading() {
        job?.cancel()
    }

    fun clear() {
        items.value = emptyList()
    }

    private fun load(last: String) {
        val api = getApplication<AppSession>().api
        job = scope.launch {
            try {
                val page = api.fetchPage(last, "10").items
                // A load cancelled by startLoading or stopLoading stops here instead of posting a
                // stale page.
                ensureActive()
                // Empty last means the first page, which replaces the list; otherwise the page is
                // appended, e.g. 10 shown plus 10 fetched gives 20.
                val list = if (last.isEmpty()) page else items.value.orEmpty() + page
                if (list.isNotEmpty()) prefs.edit().putBoolean("loaded", true).apply()
                items.postValue(list)
            } catch (e: Exception) {
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}

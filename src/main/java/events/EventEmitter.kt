/*
 * Sends analytics events to a remote API without blocking the caller. Each public method launches
 * a coroutine on an IO-dispatched scope and passes an event name and a string payload to
 * sendEvent. The exception is firstOpen, which calls openSession. Each coroutine catches and drops
 * any Exception, so a failed send never reaches the caller. Launches run concurrently, so their
 * order is not guaranteed.
 */
package events

import app.network.RemoteApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventEmitter(private val apiClient: RemoteApi) {
    /**
     * This scope is shared by every method and never cancelled in this class, so pending sends can
     * outlive the screen that triggered them.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    fun adOpen(adUnit: String) {
        scope.launch {
            try {
                apiClient.sendEvent("ad.open", adUnit)

            } catch (e: Exception) {
            }
        }
    }

    fun complaint(value: String, videoId: String) {
        scope.launch {
            try {
                // The event name is built from the caller's value; for example, value "spam"
                // yields "claim.spam", with the video id as payload.
                apiClient.sendEvent("claim.$value", videoId)

            } catch (e: Exception) {
            }
        }
    }

    fun firstOpen() {
        scope.launch {
            try {
                // First open goes through openSession instead of a named event.
                apiClient.openSession()

            } catch (e: Exception) {
            }
        }
    }

    fun sessionOpen() {
        scope.launch {
            try {
                // Session open has no identifier, so it sends an empty payload.
                apiClient.sendEvent("session.open", "")

            } catch (e: Exception) {
            }
        }
    }

    fun sessionReturn(value: Int) {
        scope.launch {
            try {
                // The count is sent as decimal text, for example 3 becomes "3".
                apiClient.sendEvent("session.return", "$value")

            } catch (e: Exception) {
            }
        }
    }

    fun sessionTime(value: Double) {
        scope.launch {
            try {
                // Kotlin's Double formatting keeps the decimal point, so 12.0 is sent as "12.0"
                // and 12.5 as "12.5".
                apiClient.sendEvent("session.time", "$value")

            } catch (e: Exception) {
            }
        }
    }

    fun videoDislike(videoId: String) {
        scope.launch {
            try {
                apiClient.sendEvent("video.dislike", videoId)

            } catch (e: Exception) {
            }
        }
    }

    fun videoError(videoId: String) {
        scope.launch {
            try {
                apiClient.sendEvent("video.error", videoId)

            } catch (e: Exception) {
            }
        }
    }

    fun videoFull(videoId: String) {
        scope.launch {
            try {
                apiClient.sendEvent("video.full", videoId)

            } catch (e: Exception) {
            }
        }
    }

    fun videoLike(videoId: String) {
        scope.launch {
            try {
                apiClient.sendEvent("video.like", videoId)

            } catch (e: Exception) {
            }
        }
    }

    fun videoPlay(videoId: String) {
        scope.launch {
            try {
                apiClient.sendEvent("video.play", videoId)

            } catch (e: Exception) {
            }
        }
    }

    fun videoShare(videoId: String) {
        scope.launch {
            try {
                apiClient.sendEvent("video.share", videoId)

            } catch (e: Exception) {
            }
        }
    }

    fun videoUnlike(videoId: String) {
        scope.launch {
            try {
                apiClient.sendEvent("video.unlike", videoId)

            } catch (e: Exception) {
            }
        }
    }
}

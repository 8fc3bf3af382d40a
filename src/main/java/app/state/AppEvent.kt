/*
 * Closed set of screen events: show or hide the splash, open a URL, report an error.
 */
package app.state

import app.error.ErrorInfo

sealed class AppEvent

object ShowSplashEvent : AppEvent()

object HideSplashEvent : AppEvent()

class UrlEvent(private val url: String) : AppEvent() {
    fun url() = url
}

class ErrorEvent(private val info: ErrorInfo) : AppEvent() {
    fun info() = info
}

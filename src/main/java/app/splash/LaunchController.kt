/*
 * Shows at most one alert at a time: start dismisses any earlier dialog before showing a message
 * with a close button, plus an open button only for a non-empty URL. dismissDialogs keeps the
 * dialog reference, while resetAndDismiss also drops it.
 */
package app.splash

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import app.error.ErrorInfo
import com.plyerabc.dentro.R

class LaunchController(private val activity: ControlActivity) {

    private var dialog: AlertDialog? = null

    fun start(info: ErrorInfo, url: String) {
        dialog?.dismiss()
        val builder = AlertDialog.Builder(activity)
            .setMessage(info.message)
            .setNegativeButton(R.string.close, null)
        if (url.isNotEmpty()) {
            builder.setPositiveButton(R.string.open) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        dialog = builder.show()
    }

    fun dismissDialogs() {
        dialog?.dismiss()
    }

    fun resetAndDismiss() {
        dismissDialogs()
        dialog = null
    }
}

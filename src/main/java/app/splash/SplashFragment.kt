/*
 * Toggles the loader and retry views of the splash layout; hidden views become INVISIBLE and keep
 * their space. Calls need a created view, since requireView throws otherwise.
 */
package app.splash

import android.view.View
import app.base.BaseFragment
import com.plyerabc.dentro.R

class SplashFragment : BaseFragment(R.layout.fragment_splash) {

    fun setLoaderVisible(visible: Boolean) = setVisible(R.id.loader, visible)

    fun setRetryVisible(visible: Boolean) = setVisible(R.id.retry, visible)

    private fun setVisible(id: Int, visible: Boolean) {
        requireView().findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}

/*
 * Shows a terms screen with an underlined agreement link and a continue button. The link url
 * travels in the arguments under "EXTRA_URL" and is read in onViewCreated. The agreement click
 * opens the url with ACTION_VIEW, and continue asks the host ControlActivity to retry, clear
 * content and remove this fragment.
 */
package app.splash

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.base.BaseFragment
import com.plyerabc.dentro.R

abstract class TermsFragment : BaseFragment(R.layout.fragment_terms) {

    companion object {
        /**
         * Stores the link under "EXTRA_URL" and returns a DefaultSplashFragment typed as Fragment.
         */
        fun newInstance(link: String): Fragment {
            val fragment = DefaultSplashFragment()
            val extras = Bundle().apply {
                putString("EXTRA_URL", link)
            }
            fragment.arguments = extras
            return fragment
        }
    }

    /**
     * Stays empty until onViewCreated reads the arguments.
     */
    private var url: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key both give an empty string.
        url = arguments?.getString("EXTRA_URL", "") ?: ""
        // Assignment sets the flag set to underline alone rather than adding underline to the
        // existing flags.
        view.findViewById<TextView>(R.id.agreement).paintFlags = Paint.UNDERLINE_TEXT_FLAG

        view.findViewById<View>(R.id.layout_agreement).setOnClickListener { onAgreementClick(it) }
        view.findViewById<View>(R.id.be_continue).setOnClickListener { onContinueClick(it) }
    }

    private fun onAgreementClick(view: View) {
        openAgreementLink()
    }

    private fun onContinueClick(view: View) {
        closeTerms()
    }

    /**
     * The cast throws if the host is not a ControlActivity.
     */
    private fun closeTerms() {
        (requireActivity() as ControlActivity).closeTerms(this)
    }

    private fun openAgreementLink() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // startActivity throws ActivityNotFoundException when no app handles the intent, and
        // nothing here catches it.
        startActivity(intent)
    }
}

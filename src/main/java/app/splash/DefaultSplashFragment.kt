/*
 * Declares no members; it behaves exactly as TermsFragment does.
 */
package app.splash

class DefaultSplashFragment : TermsFragment()

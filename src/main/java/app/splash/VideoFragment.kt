/*
 * Adds nothing to BaseVideoFragment; it only gives it a concrete class.
 */
package app.splash

class VideoFragment : BaseVideoFragment()

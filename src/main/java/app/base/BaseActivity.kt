/*
 * Common abstract FragmentActivity base; ComplaintActivity extends it without adding behavior.
 */
package app.base

import androidx.fragment.app.FragmentActivity

abstract class BaseActivity : FragmentActivity()

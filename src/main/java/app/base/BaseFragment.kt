/*
 * Abstract fragment that inflates the given layout through Fragment's layout constructor.
 */
package app.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes)

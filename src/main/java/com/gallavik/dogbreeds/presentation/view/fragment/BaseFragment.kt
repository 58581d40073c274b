/*
 * Gives fragments shared helpers: a short toast on the host activity, and swapping a child
 * fragment into a container while adding the change to the back stack.
 */
package com.gallavik.dogbreeds.presentation.view.fragment

import android.widget.Toast
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    protected fun showToastMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    protected fun replaceFragment(containerViewId: Int, fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(containerViewId, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}

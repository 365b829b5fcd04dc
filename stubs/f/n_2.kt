// Stand-in for AppCompat's activity base: a platform Activity whose back press runs the registered callback.
package f

import android.app.Activity

open class n_2 : Activity() {
    var onBackPressedCallback: Runnable? = null

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        onBackPressedCallback?.run() ?: super.onBackPressed()
    }
}

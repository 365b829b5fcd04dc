// Stand-in for Google Mobile Ads: no ad server here, so an AdView is a plain view whose loadAd reports onAdLoaded.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class AdSize(val width: Int, val height: Int)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
}

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adUnitId = ""
    var adListener: AdListener? = null
    var isLoaded = false
    var isPaused = false
    private var size = AdSize(0, 0)

    init { setBackgroundColor(Color.LTGRAY) }

    fun setAdSize(adSize: AdSize) {
        size = adSize
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(resolveSize((size.width * density).toInt(), widthMeasureSpec), resolveSize((size.height * density).toInt(), heightMeasureSpec))
    }

    fun loadAd(request: AdRequest) {
        check(adUnitId.isNotEmpty() && size.height > 0)
        isLoaded = true
        // Succeeds and notifies synchronously with no network; the real AdView loads
        // asynchronously and can fail.
        adListener?.onAdLoaded()
    }

    fun pause() { isPaused = true }
    fun resume() { isPaused = false }
    fun destroy() { (parent as? ViewGroup)?.removeView(this) }
}

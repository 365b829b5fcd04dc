/*
 * Holds the UI and billing state for the running FoodpairActivity: ad banners, the rating panel,
 * the lotto picker, purchase texts and the billing connection. Its UI methods find views through
 * currentActi, which must be assigned first. setupBilling connects, then query results and
 * purchase-flow results go to onPurchases, which sets the companion flags isSubscribed and
 * purchased. Those flags are shared by all instances and read by e_2.g, so isPremiumMember stops
 * buildReward once either is set; the subscription state is also saved as isPremium in
 * PremiumMain.
 */
package core

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.bumptech.glide.manager.e_2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.play.core.review.ReviewManager
import com.solnerix.contents.foodpair.CrispyAppManager
import com.solnerix.contents.foodpair.FoodpairActivity
import com.solnerix.contents.foodpair.R
import n3.p_2
import java.util.Random

class AppController : AdapterView.OnItemSelectedListener {
    lateinit var currentActi: Activity
    var validAppVersionName: String? = null
    var associatedLicense = ""
    var inBackPressedCallback: Runnable? = null
    var crispyAppManager: CrispyAppManager? = null
    var adView: AdView? = null
    var endingAdView: AdView? = null
    var rewardAdView: AdView? = null
    var extraAdView: AdView? = null
    var loadSuccess = false
    val adViewADID = "main-banner"
    val adView2ADID = "ending-banner"
    var isRated = false
    var isRunning = false
    var ratedDialogTouchTargetID = 0
    lateinit var reviewManager: ReviewManager
    var rateMessage = ""
    var yearAdapter: ArrayAdapter<String>? = null
    val lottoTextList = ArrayList<TextView>()
    var birthYear = 0 // 0: 태어난 연도를 고르지 않음
    var purchaseScreenCount = 0
    /**
     * When true, the next setupBilling ends the current connection and builds a new client even
     * while connected; setupBilling clears it again.
     */
    var needBillingReset = false
    /**
     * purchase(i) launches entry i, so 0 is remove_ads and 1 is premium_subscription; any other
     * index throws IndexOutOfBoundsException.
     */
    val purchasesSKUList = listOf("remove_ads", "premium_subscription")
    val isPremiumMember get() = e_2.g()
    private var shownDialog: AlertDialog? = null

    companion object {
        var isSubscribed = false
        var purchased = false
        var billingConnected = false
        /**
         * Assigned only in setupBilling; calling purchase or onPurchases before the first
         * setupBilling throws, because it is lateinit.
         */
        lateinit var billingClient: BillingClient
    }

    fun showDialogWithCustomTime(builder: AlertDialog.Builder, title: String) {
        shownDialog = builder.setTitle(title).show()
    }

    fun onActivityPause() {
        shownDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun createAdSize(): AdSize {
        val metrics = currentActi.resources.displayMetrics
        // Screen width in dp, truncated, with a fixed height of 50: 1080 px at density 2.75 gives
        // 392.
        return AdSize((metrics.widthPixels / metrics.density).toInt(), 50)
    }

    fun buildReward() {
        // Premium users or disabled ads get no banner; a null crispyAppManager does not block it,
        // since null == false is false.
        if (isPremiumMember || crispyAppManager?.adsEnabled == false) return
        rewardAdView?.destroy()
        rewardAdView = AdView(currentActi).also {
            it.adUnitId = adView2ADID
            it.setAdSize(createAdSize())
            currentActi.findViewById<LinearLayout>(R.id.adEndingView).addView(it)
            it.loadAd(AdRequest.Builder().build())
        }
    }

    fun closeAdDialog() {
        currentActi.findViewById<View>(R.id.adDialog).visibility = View.GONE
    }

    // 광고만 치움: 오프라인일 때도 불리므로 프리미엄 여부는 저장하지 않음
    fun onPurchaseComplete() {
        // Null banners are skipped; the fields still refer to the destroyed views afterwards.
        listOf(adView, endingAdView, rewardAdView, extraAdView).forEach { it?.destroy() }
        currentActi.findViewById<View>(R.id.adLayout).visibility = View.GONE
        closeAdDialog()
    }

    fun applyDownloadedData(bytes: ByteArray) {
        currentActi.findViewById<TextView>(R.id.contentText).text = String(bytes)
    }

    fun rateDialog(context: Context) {
        (context as Activity).findViewById<View>(R.id.rateLayout).visibility = View.VISIBLE
    }

    fun closeRateDialog() {
        currentActi.findViewById<View>(R.id.rateLayout).visibility = View.GONE
    }

    fun showScreen(screenDepth: Int) {
        (currentActi as FoodpairActivity).showScreen(screenDepth)
    }

    fun endingBack(context: Context) {
        closeRateDialog()
        showScreen(FoodpairActivity.previousScreen)
    }

    fun requestReRatingUserActionData() {
        // Cleared first, so the rating counts as pending until postReviewProcess runs again.
        isRated = false
        rateDialog(currentActi)
    }

    fun postReviewProcess() {
        // Reached on both success and failure of the review request, so isRated ends true either
        // way.
        isRated = true
        closeRateDialog()
    }

    fun getMailAndSend(context: Context, subject: String, text: String, stars: Float) {
        // The body is text, rateMessage and the stars on separate lines, so 1.5 stars ends it with
        // a star sign and 1.5; request code 777 lets the activity tell this result apart.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, "$text\n$rateMessage\n★ $stars")
        (context as Activity).startActivityForResult(intent, 777)
    }

    fun startReview(context: Context) {
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                reviewManager.launchReviewFlow(context as Activity, request.result).addOnCompleteListener { postReviewProcess() }
            } else postReviewProcess()
        }
    }

    fun showExplanationAndHideLater(text: String) {
        currentActi.findViewById<TextView>(R.id.explanationText).apply {
            this.text = text
            visibility = View.VISIBLE
            postDelayed({ visibility = View.GONE }, 3000)
        }
    }

    fun setLottoPremise() {
        // View i gets the label i + 1 and no highlight, so the list order decides each view's
        // number.
        lottoTextList.forEachIndexed { i, view ->
            view.text = (i + 1).toString()
            view.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 stands for no year and gives 0; other items are parsed with toInt, and a
        // missing adapter or item also gives 0.
        birthYear = if (position == 0) 0 else yearAdapter?.getItem(position)?.toInt() ?: 0
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    fun refreshLotto() {
        // Seeded with the year plus the current millis, so every refresh can differ; shuffling
        // 1..45 and taking 6 yields six distinct numbers, and no year yields none.
        val picked = if (birthYear == 0) emptyList() else (1..45).shuffled(Random(birthYear + System.currentTimeMillis())).take(6)
        // View i is number i + 1: picked views get the fixed highlight, and all others are reset
        // to transparent.
        lottoTextList.forEachIndexed { i, view -> view.setBackgroundColor(if (i + 1 in picked) Color.rgb(255, 193, 7) else Color.TRANSPARENT) }
        if (birthYear == 0) showExplanationAndHideLater(currentActi.getString(R.string.choose_birth_year))
    }

    fun viewLottoPrize() {
        currentActi.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(currentActi.getString(R.string.lotto_prize_url))))
    }

    fun setupBilling() {
        // Skips only when connected with no reset pending; the first call, a failed earlier
        // connection or a reset all build a new client.
        if (billingConnected && !needBillingReset) return
        if (needBillingReset) billingClient.endConnection()
        needBillingReset = false
        billingClient = BillingClient(purchasesUpdatedListener)
        billingClient.startConnection { result ->
            billingConnected = result.responseCode == BillingClient.OK
            // billingConnected was just set from this result alone, so a failure leaves it false
            // and the next setupBilling tries again.
            if (billingConnected) {
                // Subscriptions pass subscriptions = true through purchasesResponseListener, so
                // they rewrite isSubscribed and isPremium; in-app results pass false and only
                // touch purchased and acknowledgement.
                billingClient.queryPurchasesAsync(BillingClient.SUBS, purchasesResponseListener)
                billingClient.queryPurchasesAsync(BillingClient.INAPP) { inappResult, purchases ->
                    if (inappResult.responseCode == BillingClient.OK) onPurchases(purchases, false)
                }
            }
        }
    }

    val purchasesResponseListener = PurchasesResponseListener { result, purchases ->
        if (result.responseCode == BillingClient.OK) onPurchases(purchases, true)
    }

    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
        if (result.responseCode == BillingClient.OK && purchases != null) {
            // A flow result counts as a subscription update only when it contains a SUBS purchase;
            // a failed result or a null list is ignored.
            onPurchases(purchases, purchases.any { it.productType == BillingClient.SUBS })
        }
    }

    private fun onPurchases(purchases: List<Purchase>, subscriptions: Boolean) {
        if (subscriptions) {
            // Recomputed from this list, so a successful but empty subscription query turns
            // isSubscribed off and saves 0.
            isSubscribed = purchases.any { it.productType == BillingClient.SUBS }
            currentActi.getSharedPreferences("PremiumMain", 0).edit().putInt("isPremium", if (isSubscribed) 1 else 0).apply()
        }
        purchases.forEach {
            // An unacknowledged purchase is only acknowledged in this pass, without setting
            // purchased; currentActi must implement p_2, or the cast throws ClassCastException.
            if (!it.isAcknowledged) billingClient.acknowledgePurchase(it.purchaseToken, currentActi as p_2)
            else if (it.productType == BillingClient.INAPP) purchased = true
        }
    }

    fun getPurchaseData(i: Int): String = currentActi.resources.getStringArray(R.array.purchase_titles)[i]

    fun getPurchaseDescription(i: Int): String = currentActi.resources.getStringArray(R.array.purchase_descriptions)[i]

    fun purchase(i: Int) {
        // The outcome comes back through purchasesUpdatedListener, not as a return value.
        billingClient.launchBillingFlow(currentActi, purchasesSKUList[i])
    }

    fun startSubscriptionActivity() {
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + currentActi.packageName)
        currentActi.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}

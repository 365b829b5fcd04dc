/*
 * Robolectric tests drive FoodpairActivity through its views and read AppController state, with
 * billing, ads, review and storage coming from the stub classes. reset runs before each test
 * because the purchase flags, the billing store and the current screen are static and outlive any
 * activity. start fakes connectivity through the active network's capabilities and returns the
 * activity controller, so tests can pause, resume or destroy; launch returns just the activity.
 * The click helpers idle the main looper so posted work has run before each assertion.
 */
package com.solnerix.contents.foodpair

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import core.AppController
import core.NotificationThread
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FoodpairActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("PremiumMain", 0)

    @Before
    fun reset() {
        AppController.purchased = false
        AppController.isSubscribed = false
        AppController.billingConnected = false
        BillingClient.store.clear()
        FoodpairActivity.currentScreen = 0
    }

    private fun start(online: Boolean = false) = app.getSystemService(ConnectivityManager::class.java).let {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Online adds the Wi-Fi transport; offline leaves the capabilities with no transport at
        // all.
        if (online) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(it).setNetworkCapabilities(it.activeNetwork, capabilities)
        Robolectric.buildActivity(FoodpairActivity::class.java).setup()
    }

    private fun launch(online: Boolean = false) = start(online).get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun View.click() = performClick().also { idle() }
    private fun Activity.click(id: Int) = findViewById<View>(id).click()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun startShowsDownloadedTextOrNoneWhenMissing() {
        // The default stub bucket must supply text containing this phrase.
        assertTrue(launch().text(R.id.contentText).contains("Salmon and dill"))
        // An empty temp folder as the bucket makes the download fail, and the test then expects
        // empty content text.
        System.setProperty("foodpair.storage", Files.createTempDirectory("bucket").toString())
        assertEquals("", launch().text(R.id.contentText))
        System.clearProperty("foodpair.storage")
    }

    @Test
    fun exitAsksBeforeFinishing() = with(launch()) {
        click(R.id.exitButton)
        assertEquals(getString(R.string.exit), shadowOf(dialog()).title)
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).click()
        assertFalse(isFinishing)
        click(R.id.exitButton)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).click()
        assertTrue(isFinishing)
    }

    @Test
    fun onlineShowsAdsThroughTheLifecycle() {
        val lifecycle = start(online = true)
        with(lifecycle.get()) {
            val banner = controller.adView!!
            assertTrue(banner.isLoaded && banner.parent === findViewById(R.id.adLayout))
            // At startup the reward banner has loaded, its progress indicator is hidden and the ad
            // dialog is open.
            assertTrue(controller.rewardAdView!!.isLoaded && !shown(R.id.adEndingProgress) && shown(R.id.adDialog))
            click(R.id.closeAdButton)
            assertFalse(shown(R.id.adDialog))
            // Opens the exit dialog so the pause can be checked to dismiss it as well as to pause
            // the banner.
            click(R.id.exitButton)
            lifecycle.pause()
            assertTrue(banner.isPaused && !dialog().isShowing)
            lifecycle.resume().destroy()
            assertNull(banner.parent)
        }
    }

    @Test
    fun offlineOrPremiumShowsNoAds() {
        val offline = launch()
        // Offline, no ad dialog shows and the app's adsEnabled flag is false.
        assertFalse(offline.shown(R.id.adDialog) || (offline.application as App).crispyAppManager.adsEnabled)
        assertNull(offline.controller.adView)
        assertEquals(0, prefs.getInt("isPremium", 0))
        // A stored isPremium of 1 alone must keep the banner away, even online.
        prefs.edit().putInt("isPremium", 1).commit()
        assertNull(launch(online = true).controller.adView)
    }

    /**
     * Clears earlier notifications, sets the purchase flag, destroys the activity and joins every
     * live NotificationThread, so the count includes what destroy started.
     */
    private fun notificationsAfterDestroy(premium: Boolean): Int {
        val controller = start()
        val manager = app.getSystemService(NotificationManager::class.java)
        manager.cancelAll()
        AppController.purchased = premium
        controller.destroy()
        Thread.getAllStackTraces().keys.filterIsInstance<NotificationThread>().forEach { it.join() }
        return shadowOf(manager).allNotifications.size
    }

    @Test
    fun notificationAtMostOncePerDayAndNeverForPremium() {
        assertEquals(0, notificationsAfterDestroy(premium = true))
        assertEquals(1, notificationsAfterDestroy(premium = false))
        // A second destroy right after the first posts nothing: the once-per-day limit.
        assertEquals(0, notificationsAfterDestroy(premium = false))
        val main = app.getSharedPreferences("Main", 0)
        // Moves the stored time back 24 hours plus 1 ms, so the next destroy may post again.
        main.edit().putLong("LastNotiTimeA", main.getLong("LastNotiTimeA", 0L) - 86_400_001L).commit()
        assertEquals(1, notificationsAfterDestroy(premium = false))
    }

    @Test
    fun ratingMailsForFewStarsAndReviewsForMany() = with(launch()) {
        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        controller.requestReRatingUserActionData()
        // 1.5 stars takes the mail path: the rate button starts an activity for result with code
        // 777, and RESULT_OK on it marks rated and hides the panel.
        ratingBar.rating = 1.5f
        assertTrue(shown(R.id.cryEmoji))
        click(R.id.rateButton)
        val mail = shadowOf(this).nextStartedActivityForResult
        assertEquals(777, mail.requestCode)
        assertTrue(mail.intent.getStringExtra("android.intent.extra.TEXT")!!.contains("Bad rating"))
        shadowOf(this).receiveResult(mail.intent, Activity.RESULT_OK, null)
        assertTrue(controller.isRated && !shown(R.id.rateLayout))

        controller.requestReRatingUserActionData()
        // 4.5 stars starts no activity; the stub review completes at once, so isRated is set and
        // the panel closes without waiting.
        ratingBar.rating = 4.5f
        click(R.id.rateButton)
        assertNull(shadowOf(this).nextStartedActivityForResult)
        assertTrue(controller.isRated && !shown(R.id.rateLayout))
    }

    @Test
    fun starButtonAsksForRatingAgain() = with(launch()) {
        click(R.id.starButton)
        assertTrue(!controller.isRated && shown(R.id.rateLayout))
        assertEquals(getString(R.string.auto_appear_notification), text(R.id.explanationText))
        // Four seconds passes the 3 s hide delay of showExplanationAndHideLater.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertFalse(shown(R.id.explanationText))
        // The close button leaves the panel showing; only endingBack hides it.
        click(R.id.closeRateButton)
        assertTrue(shown(R.id.rateLayout))
        click(R.id.endingBack)
        assertFalse(shown(R.id.rateLayout))
    }

    @Test
    fun lottoDrawsSixNumbersForTheBirthYear() = with(launch()) {
        val numbers = controller.lottoTextList
        // A ColorDrawable color other than 0 (Color.TRANSPARENT) counts as marked.
        fun marked() = numbers.count { (it.background as ColorDrawable).color != 0 }
        showScreen(98)
        assertEquals((1..45).map { it.toString() }, numbers.map { it.text.toString() })
        click(R.id.refreshLottoButton)
        assertEquals(getString(R.string.choose_birth_year), text(R.id.explanationText))
        assertEquals(0, marked())
        // Any position above 0 picks a year, so birthYear becomes nonzero once idle delivers the
        // selection.
        findViewById<Spinner>(R.id.spinnerYear).setSelection(30)
        idle()
        click(R.id.refreshLottoButton)
        assertEquals(6, marked())
        click(R.id.viewLottoPrize)
        assertEquals(getString(R.string.lotto_prize_url), shadowOf(this).nextStartedActivity.dataString)
    }

    @Test
    fun purchaseScreenOffersProductsOrManagesTheSubscription() {
        val lifecycle = start(online = true)
        with(lifecycle.get()) {
            showScreen(99)
            assertEquals(resources.getStringArray(R.array.purchase_titles)[1], text(R.id.item1button))
            click(R.id.item1button)
            // The stub store is empty, so buying item 1 sets no flag and the banner stays
            // attached.
            assertFalse(AppController.purchased || AppController.isSubscribed || controller.adView!!.parent == null)
            val client = AppController.billingClient
            // The client captured after the first visit survives eight more visits to screen 99
            // and is replaced on the next one.
            repeat(8) { showScreen(99) }
            assertSame(client, AppController.billingClient)
            showScreen(99)
            assertNotSame(client, AppController.billingClient)

            BillingClient.store += Purchase("premium_subscription", BillingClient.SUBS).apply { isAcknowledged = true }
            // The test expects this pause and resume to pick up the stored subscription and save
            // isPremium as 1.
            lifecycle.pause().resume()
            assertEquals(1, prefs.getInt("isPremium", 0))
            showScreen(99)
            assertFalse(shown(R.id.item1button))
            // Once subscribed, item1 is hidden and item0 opens subscription management for this
            // package.
            click(R.id.item0button)
            assertTrue(shadowOf(this).nextStartedActivity.dataString!!.endsWith("package=" + packageName))
        }
    }

    @Test
    fun boughtProductIsAcknowledgedAndRemovesAds() = with(launch(online = true)) {
        val purchase = Purchase("remove_ads", BillingClient.INAPP)
        BillingClient.store += purchase
        showScreen(99)
        // The purchase starts unacknowledged, so buying item 0 sends it through
        // acknowledgePurchase; the test then expects purchased to be set and both ad views hidden.
        click(R.id.item0button)
        assertTrue(purchase.isAcknowledged && AppController.purchased)
        assertFalse(shown(R.id.adLayout) || shown(R.id.adDialog))
    }

    @Test
    fun bottomButtonMovesOnAndDropsBannersAtTheEnd() = with(launch(online = true)) {
        FoodpairActivity.currentScreen = 97
        // From screen 97 the bottom button shows the lotto layout in place of the scroll view.
        click(R.id.bottomButton)
        assertTrue(shown(R.id.lottoLayout) && !shown(R.id.scrollVertical))
        FoodpairActivity.currentScreen = 99
        val reward = controller.rewardAdView
        // From screen 99 it detaches the main banner and builds a fresh reward banner.
        click(R.id.bottomButton)
        assertNull(controller.adView!!.parent)
        assertNotSame(reward, controller.rewardAdView)
    }

    @Test
    fun backGoesFromLottoToPurchaseToHomeToExit() = with(launch()) {
        showScreen(98)
        // Back follows BackPressCallback: the lotto back button leads to screen 99, the purchase
        // screen's to 0, then the exit button.
        onBackPressed()
        assertEquals(99, FoodpairActivity.currentScreen)
        onBackPressed()
        assertEquals(0, FoodpairActivity.currentScreen)
        onBackPressed()
        idle()
        assertEquals(getString(R.string.exit), shadowOf(dialog()).title)
    }
}

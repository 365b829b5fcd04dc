/*
 * Builds the app's single screen and hands almost all of its state to one AppController, which it
 * binds to this activity at the start of onCreate. onCreate reads the version name, the saved
 * subscription flag and network state. It then either sets up banner and ending ads or switches
 * ads off, and wires the rating, purchase, lotto and exit controls before starting a download from
 * Firebase Storage. The lifecycle methods pause, resume and destroy every ad view held by the
 * controller and keep the billing connection in step. showScreen and the bottom button move
 * between screens through the companion's currentScreen and previousScreen values.
 */
package com.solnerix.contents.foodpair

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.manager.e_2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.internal.ads.u10
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ktx.storage
import core.AppController
import core.NotificationThread
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import n3.p_2

class FoodpairActivity : AppCompatActivity(), p_2 {

    /**
     * Assigned in onCreate before the storage download at its end reads it.
     */
    lateinit var firebaseStorage: FirebaseStorage
    /**
     * Created along with the activity so the same instance can be given to the controller and to
     * BackPressHelper in onCreate.
     */
    val backPressCallback = BackPressCallback(this)
    /**
     * Holds the per-activity state that the methods below read and write; the flags reached
     * through AppController itself are shared by every instance.
     */
    val controller = AppController()
    /**
     * Marks the purchase in the shared static flag, then lets the controller apply the purchased
     * state; the argument is not read.
     */
    override fun h(billingResult: u10) {
        AppController.purchased = true
        controller.onPurchaseComplete()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 777 is the only result handled here; every other result is ignored.
        if(requestCode == 777) controller.postReviewProcess()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        controller.apply {
            // Must come first, since the rest of the setup reaches the activity through
            // currentActi.
            currentActi = this@FoodpairActivity

            val appContext = currentActi.applicationContext
            // Android 13 (TIRAMISU) added the flags-object overload; older releases only have the
            // int overload, which is now deprecated.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.packageManager.getPackageInfo(appContext.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            }
            validAppVersionName = packageInfo.versionName
            // The version is prefixed in brackets, so version name 1.2.3 gives "(1.2.3) " followed
            // by the license string.
            associatedLicense = "($validAppVersionName) " + currentActi.getString(R.string.licensestr)
            inBackPressedCallback = backPressCallback
        }

        // Registers the same callback that was just handed to the controller, so both refer to one
        // object.
        BackPressHelper.register(this, backPressCallback)

        Firebase.analytics // Analytics 인스턴스 초기화
        firebaseStorage = Firebase.storage

        controller.apply {
            crispyAppManager = (application as App).crispyAppManager
            // Any stored value other than 0 counts as subscribed, and a missing key reads as 0,
            // which counts as not subscribed.
            AppController.isSubscribed = currentActi.getSharedPreferences("PremiumMain", 0).getInt("isPremium", 0) != 0

            // This runs before the ad decision below, which tests the same e_2.g() call.
            if (e_2.g()) onPurchaseComplete()

            (findViewById<MaterialButton>(R.id.exitButton)).setOnClickListener {
                // OK closes the activity and Cancel only dismisses the dialog; the controller's
                // helper shows the dialog with the exit title.
                val build = AlertDialog.Builder(currentActi)
                    .setMessage(currentActi.getString(R.string.exit_Message))
                    .setPositiveButton(currentActi.getString(R.string.ok)) { dialog, _ ->
                        dialog.dismiss()
                        currentActi.finish()
                    }
                    .setNegativeButton(currentActi.getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                showDialogWithCustomTime(build, currentActi.getString(R.string.exit))
            }

            // 광고 제거 전이고 모바일 데이터나 와이파이에 연결되어 있으면 광고를 띄움
            val showAds = !e_2.g() && (Build.VERSION.SDK_INT < 23 || run {
                val manager = currentActi.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            })

            if (showAds) {
                // Called with an empty completion callback; the ad loads below do not wait for it.
                MobileAds.initialize(currentActi) { }
                adView = AdView(currentActi).also { it.adUnitId = adViewADID }

                (findViewById<LinearLayout>(R.id.adLayout)).also { linearLayout ->
                    linearLayout.addView(adView)
                    // Runs on the first layout pass only, then removes itself. loadSuccess keeps
                    // the banner from being sized and loaded a second time.
                    linearLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (!loadSuccess) {
                                loadSuccess = true
                                adView?.setAdSize(createAdSize())
                                adView?.loadAd(AdRequest.Builder().build())
                            }
                            linearLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                    })
                }

                // The spinner stays visible until the ending ad reports a load, then it is hidden.
                val buttonProgress: CircularProgressIndicator = currentActi.findViewById(R.id.adEndingProgress)

                endingAdView = AdView(currentActi)
                val view: LinearLayout = currentActi.findViewById(R.id.adEndingView)
                view.addView(endingAdView)
                // The ending ad is given its unit ID, size and listener only after the first
                // layout pass, and the listener removes itself afterwards.
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        endingAdView?.let {
                            it.adUnitId = adView2ADID
                            it.setAdSize(createAdSize())
                            it.adListener = object : AdListener() {
                                override fun onAdLoaded() {
                                    buttonProgress.visibility = View.GONE
                                }
                            }
                            it.loadAd(AdRequest.Builder().build())
                        }
                        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                })
                // Both the ad branch and the bottom-button handler call buildReward, and so does
                // onResume.
                buildReward()
            } else {
                // With no ads, the controller is put in the same state as after a purchase and the
                // app manager's ad flag is cleared.
                onPurchaseComplete()
                crispyAppManager?.adsEnabled = false
            }

            // isRated starts as true, so the two close handlers below call closeRateDialog;
            // rateDialog and endingBack run only once isRated has become false.
            isRated = true
            isRunning = true
            // Points the controller at the bottom button's view ID.
            ratedDialogTouchTargetID = R.id.bottomButton

            (findViewById<FloatingActionButton>(R.id.closeRateButton)).setOnClickListener { if (isRated) closeRateDialog() else rateDialog(currentActi) }
            (findViewById<ImageView>(R.id.endingBack)).setOnClickListener { if (isRated) closeRateDialog() else endingBack(currentActi) }
            reviewManager = ReviewManagerFactory.create(currentActi)

            val ratingBar: RatingBar = currentActi.findViewById(R.id.ratingBar)
            val smileEmoji: ShapeableImageView = currentActi.findViewById(R.id.smileEmoji)
            val loveEmoji: ShapeableImageView = currentActi.findViewById(R.id.loveEmoji)
            val cryEmoji: ShapeableImageView = currentActi.findViewById(R.id.cryEmoji)
            val ratingMessage: MaterialTextView = currentActi.findViewById(R.id.ratingMessage)
            val ratingSubMessage: MaterialTextView = currentActi.findViewById(R.id.ratingSubMessage)
            val rateButton: MaterialButton = currentActi.findViewById(R.id.rateButton)
            // Splits ratings into three bands, each with its own emoji, text and rateMessage. For
            // example, 3.0 is in the middle band and shows the smile emoji. Any change, even to a
            // value outside the listed steps, makes the rate button visible.
            ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                rateButton.visibility = View.VISIBLE
                if(rating == 0.0f || rating == 0.5f || rating == 1.0f || rating == 1.5f){
                    smileEmoji.visibility = View.GONE;  loveEmoji.visibility = View.GONE; cryEmoji.visibility = View.VISIBLE
                    ratingMessage.text = "Bad rating ðŸ˜ to"; ratingSubMessage.text = "Help us to be better"
                    rateMessage = "Bad rating ðŸ˜"
                }
                else if(rating == 2.0f || rating == 2.5f || rating == 3.0f || rating == 3.5f){
                    smileEmoji.visibility = View.VISIBLE;  loveEmoji.visibility = View.GONE; cryEmoji.visibility = View.GONE
                    ratingMessage.text = "I can do better ðŸ™‚rate"; ratingSubMessage.text = "to help us to be better"
                    rateMessage = "I can do better ðŸ™‚"
                }
                else if(rating == 4.0f || rating == 4.5f || rating == 5.0f){
                    smileEmoji.visibility = View.GONE;  loveEmoji.visibility = View.VISIBLE; cryEmoji.visibility = View.GONE
                    ratingMessage.text = "I love it! ðŸ˜rate"; ratingSubMessage.text = "so I rate for a good reviewâ¤ï¸"
                    rateMessage = "I love it! ðŸ˜"
                }
            }

            // Uses the same three bands as the listener above. The two lower bands open a mail
            // with their own subject and the rating value, and only the top band (4.0 to 5.0)
            // starts the store review.
            rateButton.setOnClickListener {
                val rateNum = ratingBar.rating
                if(rateNum == 0.0f || rateNum == 0.5f || rateNum == 1.0f || rateNum == 1.5f){
                    getMailAndSend(currentActi, "something wrong happened", "I may have a problem with this app", rateNum)
                }
                else if(rateNum == 2.0f || rateNum == 2.5f || rateNum == 3.0f || rateNum == 3.5f){
                    getMailAndSend(currentActi, "I have some ideas to improve this app", "I may have a problem with this app", rateNum)
                }
                else if(rateNum == 4.0f || rateNum == 4.5f || rateNum == 5.0f){
                    startReview(currentActi)
                }
            }

            val optionButton = currentActi.findViewById<MaterialButton>(R.id.starButton)
            // The star button is looked up as nullable, so the listener is attached only when the
            // view is found.
            if(optionButton != null) {
                optionButton.setOnClickListener {
                    requestReRatingUserActionData()
                    showExplanationAndHideLater(currentActi.resources.getString(R.string.auto_appear_notification))
                }
            }

            (findViewById<FloatingActionButton>(R.id.closeAdButton)).setOnClickListener { closeAdDialog() }

            // The lotto controls are reached through the window's root view with safe calls, so a
            // missing button only skips its listener.
            val innerView = currentActi.window.decorView.rootView
            (innerView.findViewById<ImageButton>(R.id.lottoBackButton))?.setOnClickListener { showScreen(99) }
            (innerView.findViewById<ExtendedFloatingActionButton>(R.id.refreshLottoButton))?.setOnClickListener { refreshLotto() }
            (innerView.findViewById<ExtendedFloatingActionButton>(R.id.viewLottoPrize))?.setOnClickListener { viewLottoPrize() }

            // Inside apply, this refers to the controller, so the controller receives the
            // spinner's selection events.
            val spinner: Spinner? = currentActi.findViewById(R.id.spinnerYear)
            val years: MutableList<String> = ArrayList()
            // Index 0 is a label rather than a year, so year entries start at index 1.
            years.add("태어난 연도")
            val max = Calendar.getInstance()[Calendar.YEAR]
            // The list runs from the current year down to 100 years earlier, inclusive. A current
            // year Y gives Y, Y-1, ..., Y-100, so the spinner has 101 years plus the label.
            val min = max - 100

            for (i in max downTo min) {
                years.add(i.toString())
            }

            yearAdapter = ArrayAdapter(currentActi.applicationContext, R.layout.lotto_spinner_item, years)

            (yearAdapter as ArrayAdapter<String>).setDropDownViewResource(R.layout.lotto_spinner_item)

            spinner?.adapter = yearAdapter
            spinner?.onItemSelectedListener = this

            // Cleared first so that running onCreate again does not append a second set of views.
            lottoTextList.clear()
            // Added in order from N1 to N45, so index k of lottoTextList holds the view for number
            // k+1, 45 entries in all.
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN1))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN2))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN3))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN4))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN5))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN6))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN7))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN8))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN9))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN10))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN11))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN12))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN13))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN14))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN15))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN16))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN17))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN18))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN19))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN20))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN21))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN22))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN23))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN24))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN25))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN26))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN27))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN28))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN29))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN30))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN31))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN32))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN33))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN34))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN35))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN36))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN37))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN38))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN39))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN40))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN41))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN42))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN43))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN44))
            lottoTextList.add(currentActi.findViewById(R.id.lottoTextN45))

            // Both calls come after the list is filled and the spinner is set up, at the end of
            // the controller setup.
            setLottoPremise()
            setupBilling()
        }

        val bottomButton = findViewById<ExtendedFloatingActionButton>(R.id.bottomButton)
        bottomButton.setOnClickListener {
            // Advances to the next screen number. After the increment the value already equals the
            // argument, so showScreen does not update previousScreen here.
            FoodpairActivity.currentScreen++
            showScreen(FoodpairActivity.currentScreen)
            // Reaching 100 tears down the banner and ending ads. It also sets loadSuccess, which
            // stops the banner's layout listener from loading again, and rebuilds the reward.
            if (FoodpairActivity.currentScreen == 100){
                controller.adView?.destroy()
                controller.endingAdView?.destroy()
                controller.loadSuccess = true
                controller.buildReward()
            }
        }

        // Downloads at most 1024 × 1024 = 1,048,576 bytes. Only a successful download is handed to
        // the controller; a failure leaves the data unchanged.
        firebaseStorage.reference.child("foodpair.txt").getBytes(1024L * 1024L).addOnSuccessListener { bytes ->
            controller.applyDownloadedData(bytes)
        }
    }

    override fun onDestroy() {
        // All four ad views are nullable, so each one is destroyed only if it was created.
        controller.apply {
            (adView)?.destroy(); (rewardAdView)?.destroy(); (endingAdView)?.destroy(); (extraAdView)?.destroy()

            // The shared billing connection is ended only for non-premium users while it is marked
            // connected, and the flag is cleared so onResume stops querying it.
            if (!isPremiumMember && AppController.billingConnected) {
                AppController.billingClient.endConnection()
                AppController.billingConnected = false
            }

            isRunning = false
            isRated = false

            if (!e_2.g()) {
                // A stored time of 0 means no notification has been recorded yet.
                val lastNotiTime = currentActi.getSharedPreferences("Main", Context.MODE_PRIVATE).getLong("LastNotiTimeA", 0L)
                val elapsed = Date().time - lastNotiTime
                // 마지막 알림 후 하루가 지났으면 알림 스레드 시작
                if (lastNotiTime == 0L || elapsed > DateUtils.DAY_IN_MILLIS) {
                    NotificationThread(controller).start()
                }
            }
        }
        // Called last, after the controller has released its ads and billing connection.
        super.onDestroy()
    }

    override fun onPause() {
        // The ads are paused and the controller is notified before the superclass pause runs.
        controller.apply {
            (adView)?.pause(); (rewardAdView)?.pause(); (endingAdView)?.pause(); (extraAdView)?.pause()
            onActivityPause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        controller.apply {
            (adView)?.resume(); (rewardAdView)?.resume(); (endingAdView)?.resume(); (extraAdView)?.resume()

            // Re-queries subscription purchases through the controller's listener only while the
            // shared billing client is connected and the user is not premium.
            if (!isPremiumMember && AppController.billingConnected) {
                AppController.billingClient.queryPurchasesAsync("subs", purchasesResponseListener)
            }
            buildReward()
        }
    }

    companion object{
        var currentScreen = 0 // 현재 화면. 로또 98, 구매 화면 99
        var previousScreen = 1 // 1000 이상인 이전 화면
    }

    /**
     * Always hides all five purchase buttons and their texts, the purchase layout and the lotto
     * layout, then shows the scroll view. For 98 and 99 it shows that screen's layout and hides
     * the scroll view again at the end; any other number returns early with the scroll view left
     * visible.
     */
    fun showScreen(screenDepth: Int) = with(controller) {
        val button0: MaterialButton = findViewById(R.id.item0button)
        val button1: MaterialButton = findViewById(R.id.item1button)
        val button2: MaterialButton = findViewById(R.id.item2button)
        val button3: MaterialButton = findViewById(R.id.item3button)
        val button4: MaterialButton = findViewById(R.id.item4button)
        val text0: MaterialTextView = findViewById(R.id.item0text)
        val text1: MaterialTextView = findViewById(R.id.item1text)
        val text2: MaterialTextView = findViewById(R.id.item2text)
        val text3: MaterialTextView = findViewById(R.id.item3text)
        val text4: MaterialTextView = findViewById(R.id.item4text)
        button0.visibility = View.GONE
        button1.visibility = View.GONE
        button2.visibility = View.GONE
        button3.visibility = View.GONE
        button4.visibility = View.GONE
        text0.visibility = View.GONE
        text1.visibility = View.GONE
        text2.visibility = View.GONE
        text3.visibility = View.GONE
        text4.visibility = View.GONE

        if (currentScreen != screenDepth) {
            // Only a departing screen numbered 1000 or higher is kept as previousScreen. Going
            // from 1002 to 99 stores 1002, and going from 99 to 0 leaves it unchanged.
            if (currentScreen >= 1000) previousScreen = currentScreen
            currentScreen = screenDepth
        }

        val purchaseLayout: LinearLayout = findViewById(R.id.purchaseLayout)
        purchaseLayout.visibility = View.GONE

        val lottoLayout: LinearLayout = findViewById(R.id.lottoLayout)
        lottoLayout.visibility = View.GONE

        val scrollLayout: ScrollView = findViewById(R.id.scrollVertical)
        scrollLayout.visibility = View.VISIBLE

        when (screenDepth) {
            98 -> { // 일반 로또 추첨
                lottoLayout.visibility = View.VISIBLE
            }

            99 -> {
                // setupBilling runs on every opening of this screen.
                setupBilling()
                // 구매 화면을 10번째 열면 결제 연결을 다시 설정
                if (++purchaseScreenCount == 10 && !isPremiumMember) {
                    needBillingReset = true
                    AppController.billingConnected = false
                    setupBilling()
                }

                val subscrBackButton: ImageButton? = currentActi.findViewById(R.id.subscrBackButton)

                // Going back shows screen 0, which is not 98 or 99, so only the reset and the
                // visible scroll view remain.
                subscrBackButton?.setOnClickListener {
                    showScreen(0)
                }

                button0.visibility = View.GONE
                button1.visibility = View.GONE
                button2.visibility = View.GONE
                button3.visibility = View.GONE
                button4.visibility = View.GONE
                text0.visibility = View.GONE
                text1.visibility = View.GONE
                text2.visibility = View.GONE
                text3.visibility = View.GONE
                text4.visibility = View.GONE

                // Premium users get a single slot, filled from purchase index 0, whose button
                // opens subscription management instead of buying.
                if (isPremiumMember) {
                    button0.text = getPurchaseData(0)
                    text0.text = getPurchaseDescription(0)

                    button0.visibility = View.VISIBLE
                    text0.visibility = View.VISIBLE

                    button0.setOnClickListener { startSubscriptionActivity() }
                } else {
                    val size = purchasesSKUList.size
                    // Each SKU index fills the slot with the same number, and indexes from 5 up
                    // are ignored. For example, 3 SKUs show buttons 0 to 2, and each button passes
                    // its own captured index to purchase.
                    for (i in 0 until size) {
                        val data = getPurchaseData(i)
                        val desc = getPurchaseDescription(i)

                        when(i){
                            0 -> {
                                button0.text = data
                                text0.text = desc
                                button0.visibility = View.VISIBLE
                                text0.visibility = View.VISIBLE

                                button0.setOnClickListener { purchase(i) }
                            }
                            1 -> {
                                button1.text = data
                                text1.text = desc
                                button1.visibility = View.VISIBLE
                                text1.visibility = View.VISIBLE

                                button1.setOnClickListener { purchase(i) }
                            }
                            2 -> {
                                button2.text = data
                                text2.text = desc
                                button2.visibility = View.VISIBLE
                                text2.visibility = View.VISIBLE

                                button2.setOnClickListener { purchase(i) }
                            }
                            3 -> {
                                button3.text = data
                                text3.text = desc
                                button3.visibility = View.VISIBLE
                                text3.visibility = View.VISIBLE

                                button3.setOnClickListener { purchase(i) }
                            }
                            4 -> {
                                button4.text = data
                                text4.text = desc
                                button4.visibility = View.VISIBLE
                                text4.visibility = View.VISIBLE

                                button4.setOnClickListener { purchase(i) }
                            }
                            else -> {} // 아무것도 안함
                        }
                    }

                    // 구독 중이면 세번째 버튼을 구독 관리 버튼으로 씀.
                    if (size == 2 && AppController.isSubscribed) {
                        // With exactly two SKUs, slot 2 is otherwise empty, so a subscriber gets a
                        // manage-subscription button there and its text stays hidden.
                        button2.text = currentActi.getString(R.string.manage_subscription)
                        text2.text = ""
                        button2.visibility = View.VISIBLE
                        text2.visibility = View.GONE

                        button2.setOnClickListener { startSubscriptionActivity() }
                    }
                }

                // Only 98 and 99 reach the end of the method, where the scroll view is hidden
                // again.
                purchaseLayout.visibility = View.VISIBLE

            }

            else -> return@with
        }

        scrollLayout.visibility = View.GONE
    }
}

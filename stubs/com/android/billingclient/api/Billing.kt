// Stand-in for Google Play Billing: no store here, so nothing is owned and a billing flow buys nothing
// unless a test's own call puts a purchase into BillingClient.store.
package com.android.billingclient.api

import android.app.Activity
import com.google.android.gms.internal.ads.u10
import n3.p_2

class Purchase(val productId: String, val productType: String) {
    /**
     * Here the token is the product id; Play Billing gives each purchase its own opaque token.
     */
    val purchaseToken get() = productId
    var isAcknowledged = false
}

fun interface PurchasesUpdatedListener { fun onPurchasesUpdated(result: u10, purchases: List<Purchase>?) }
fun interface PurchasesResponseListener { fun onQueryPurchasesResponse(result: u10, purchases: List<Purchase>) }
fun interface BillingClientStateListener { fun onBillingSetupFinished(result: u10) }

class BillingClient(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    private var ready = false

    fun startConnection(listener: BillingClientStateListener) {
        ready = true
        // Connects and reports OK synchronously, while the real client connects asynchronously and
        // may fail.
        listener.onBillingSetupFinished(u10(OK))
    }

    fun endConnection() { ready = false }

    private fun result(code: Int) = u10(if (ready) code else SERVICE_DISCONNECTED)

    fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(result(OK), store.filter { ready && it.productType == productType })

    fun launchBillingFlow(activity: Activity, productId: String) {
        val bought = store.filter { ready && it.productId == productId }
        purchasesUpdatedListener.onPurchasesUpdated(result(if (bought.isEmpty()) USER_CANCELED else OK), bought.ifEmpty { null })
    }

    fun acknowledgePurchase(purchaseToken: String, listener: p_2) {
        store.filter { it.purchaseToken == purchaseToken }.forEach { it.isAcknowledged = true }
        listener.h(u10(OK))
    }

    companion object {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_DISCONNECTED = -1
        const val INAPP = "inapp"
        const val SUBS = "subs"
        val store = mutableListOf<Purchase>()
    }
}

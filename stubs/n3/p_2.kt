// Stand-in for the billing library's acknowledge listener.
package n3

import com.google.android.gms.internal.ads.u10

interface p_2 {
    fun h(billingResult: u10)
}

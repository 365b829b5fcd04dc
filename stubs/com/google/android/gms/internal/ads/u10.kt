// Stand-in for the billing library's result: a response code.
package com.google.android.gms.internal.ads

class u10(val responseCode: Int)

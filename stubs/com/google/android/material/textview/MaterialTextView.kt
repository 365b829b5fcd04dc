// Stand-in for Material Components: a plain platform widget.
package com.google.android.material.textview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class MaterialTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)

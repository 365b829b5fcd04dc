// Stand-in for Material Components: a plain platform widget.
package com.google.android.material.button

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class MaterialButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)

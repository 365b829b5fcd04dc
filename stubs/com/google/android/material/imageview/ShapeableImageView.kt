// Stand-in for Material Components: a plain platform widget.
package com.google.android.material.imageview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class ShapeableImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)

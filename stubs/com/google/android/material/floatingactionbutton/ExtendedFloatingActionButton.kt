// Stand-in for Material Components: a plain platform widget.
package com.google.android.material.floatingactionbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageButton

/**
 * A plain Button here; the real one extends and shrinks.
 */
class ExtendedFloatingActionButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
class FloatingActionButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs)

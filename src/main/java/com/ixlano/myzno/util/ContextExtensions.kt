/*
 * Adds one extension on Context that forwards to VectorDrawableCompat.create and passes its result
 * on unchanged, so callers must handle the null that the nullable return type allows.
 */
package com.ixlano.myzno.util

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat

// Inflates a vector drawable with this context's resources and theme. HtmlUtils.getVectorDrawable is
// the form that takes the context as an argument.
fun Context.getVectorDrawable(@DrawableRes drawableResId: Int): VectorDrawableCompat? {
    return VectorDrawableCompat.create(resources, drawableResId, theme)
}

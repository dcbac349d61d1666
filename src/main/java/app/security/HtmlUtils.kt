/*
 * Turns HTML strings into styled text through the platform parser suited to the device's API
 * level, and passes vector drawable lookups to a Context extension.
 */
package app.security

import android.content.Context
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.text.Html
import android.text.Spanned
import com.ixlano.myzno.util.getVectorDrawable

object HtmlUtils {

fun fromHtml(html: String): Spanned {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From N on, compact mode separates block elements with single line breaks.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        return Html.fromHtml(html)
    }
}

fun getVectorDrawable(context: Context, @DrawableRes drawableResId: Int): VectorDrawableCompat? {
    return context.getVectorDrawable(drawableResId)
}
}

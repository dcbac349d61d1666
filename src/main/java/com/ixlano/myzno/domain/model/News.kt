/*
 * Holds one news item, with its date kept as a String.
 */
package com.ixlano.myzno.domain.model

import android.support.annotation.Keep

@Keep
data class News(val id: Long,
                val url: String,
                val title: String,
                val content: String,
                val date: String)

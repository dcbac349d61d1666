/*
 * Holds a subject id with a test title, web link, PDF link and PDF file name.
 */
package com.ixlano.myzno.domain.model

import android.support.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class TestLink(val subjid:Int, val title:String, val link:String, val pdflink:String, val pdfFullFileName:String)

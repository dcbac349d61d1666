/*
 * Builds an AlertDialog from arguments that newInstance packs into a Bundle, and reports button
 * clicks as Result objects. onCreateDialog reads each key and configures only what it finds, so
 * the arguments must be set before the dialog is created. Clicks go through dispatchResult, which
 * prefers a target fragment implementing DialogCompatCallback, falls back to the host activity,
 * and throws if neither implements it.
 */
package com.ixlano.myzno.ui.components

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.Keep
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.ixlano.myzno.R

open class BaseDialogCompat : DialogFragment() {

    /**
     * Implemented by a fragment or activity that wants dialog results; dispatchResult returns the
     * Any? value unchanged.
     */
    interface DialogCompatCallback {

        /**
         * The Result subclass tells which button was pressed, and dialogTag tells which dialog
         * sent it.
         */
        fun onDialogResult(result: Result): Any?

        @Keep
        open class Result(val dialogTag: String) {

            // @Keep stops code shrinking from removing or renaming these result classes.
            @Keep
            class Positive(tag: String, val data: String = "") :
                Result(tag)

            @Keep
            class Negative(tag: String, val data: String = "") :
                Result(tag)

            @Keep
            class Neutral(tag: String, val data: String = "") :
                Result(tag)
        }
    }

    /**
     * Wraps the receiver in a SpannableString colored over [start, end), so "Hi".colorText(c, 0,
     * 2) colors both letters. The exclusive flags leave text inserted at either edge uncolored.
     */
    fun String.colorText(color: Int, start: Int, end: Int): SpannableString {
        return SpannableString(this).apply {
            setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Fails fast when the fragment is not attached, because the builder and the accent color
        // both need the activity context.
        val activity = activity ?: throw IllegalStateException("Activity is null")
        val builder = AlertDialog.Builder(activity)

        // Without arguments the dialog is created with no title, message or buttons.
        arguments?.let { args ->
            val tag: String = args.getString("DIALOG_TAG") ?: throw IllegalStateException("Tag not set")

            isCancelable = args.getBoolean("IS_CANCELABLE")

            // Zero, the default, means no icon, so only positive resource ids are applied.
            args.getInt("HEADER_ICON").also { icon ->
                if (icon > 0) {
                    builder.apply {
                        setIcon(icon)
                    }
                }
            }

            args.getString("TITLE_TEXT")?.let {
                builder.apply {
                    setTitle(it.colorText(ContextCompat.getColor(activity, R.color.accent), 0, it.length))
                }
            }

            args.getString("MESSAGE_TEXT")?.let {
                builder.apply {
                    setMessage(it)
                }
            }

            // Only the Positive result carries this data; Negative and Neutral fall back to their
            // own empty default.
            val data: String = args.getString("DIALOG_DATA") ?: ""

            args.getString("POSITIVE_TEXT")?.let {
                builder.apply {
                    setPositiveButton(it) { _, _ ->
                        dispatchResult(DialogCompatCallback.Result.Positive(tag, data))
                    }
                }
            }

            args.getString("NEGATIVE_TEXT")?.let {
                builder.apply {
                    setNegativeButton(it) { _, _ ->
                        dispatchResult(DialogCompatCallback.Result.Negative(tag))
                    }
                }
            }

            args.getString("NEUTRAL_TEXT")?.let {
                builder.apply {
                    setNeutralButton(it) { _, _ ->
                        dispatchResult(DialogCompatCallback.Result.Neutral(tag))
                    }
                }
            }
        }

        // Outside taps never dismiss the dialog, whatever isCancelable is set to.
        return builder.create().apply {
            setCanceledOnTouchOutside(false)
        }
    }

    fun dispatchResult(result: DialogCompatCallback.Result): Any? {
        // A target fragment that implements the callback takes precedence over the activity;
        // otherwise the activity is tried.
        return when (val target: Fragment? = targetFragment) {
            is DialogCompatCallback -> target.onDialogResult(result)
            else                    -> {
                val host = activity
                when (host) {
                    is DialogCompatCallback -> host.onDialogResult(result)
                    else                    -> throw IllegalStateException("No target implements DialogCompatCallback")
                }
            }
        }
    }

    companion object {
        fun newInstance(
                dialogTag: String,
                @DrawableRes headerIcon: Int = 0,
                title: String = "",
                message: String = "",
                positiveButtonText: String = "",
                negativeButtonText: String = "",
                neutralButtonText: String = "",
                isCancelable: Boolean = true,
                data: String = ""
        ): DialogFragment {
            // Every key is written, defaults included, so each text getString call in
            // onCreateDialog finds a non-null value.
            return BaseDialogCompat().apply {
                arguments = Bundle().apply {
                    putString("DIALOG_TAG", dialogTag)
                    putInt("HEADER_ICON", headerIcon)
                    putString("TITLE_TEXT", title)
                    putString("MESSAGE_TEXT", message)
                    putString("POSITIVE_TEXT", positiveButtonText)
                    putString("NEGATIVE_TEXT", negativeButtonText)
                    putString("NEUTRAL_TEXT", neutralButtonText)
                    putBoolean("IS_CANCELABLE", isCancelable)
                    putString("DIALOG_DATA", data)
                }
            }
        }
    }
}

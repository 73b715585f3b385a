// Replacement for anko-commons' alert builder and selector on the platform AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    fun positiveButton(text: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { d, _ -> onClicked(d) }
    }

    fun negativeButton(text: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { d, _ -> onClicked(d) }
    }

    /**
     * Reading gives the last title set, where anko's AlertBuilder getter throws because it has no
     * getter; setting it still goes straight to the platform builder.
     */
    var title: CharSequence? = null
        set(value) {
            field = value
            builder.setTitle(value)
        }

    internal val context: Context get() = builder.context

    internal fun set(message: CharSequence, title: CharSequence?) = apply {
        builder.setMessage(message)
        if (title != null) builder.setTitle(title)
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.selector(title: CharSequence?, items: List<CharSequence>, onClick: (DialogInterface, Int) -> Unit) {
    AlertDialog.Builder(this).setTitle(title).setItems(items.toTypedArray()) { d, which -> onClick(d, which) }.show()
}

fun AlertBuilder.yesButton(onClicked: (dialog: DialogInterface) -> Unit) = positiveButton(context.getString(android.R.string.yes), onClicked)

fun AlertBuilder.noButton(onClicked: (dialog: DialogInterface) -> Unit) = negativeButton(context.getString(android.R.string.no), onClicked)

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
    AlertBuilder(this).set(message, title).apply { init?.invoke(this) }

// Stand-in for material-dialogs' customview module (the core module is on the classpath): puts a
// layout into the dialog's content area through the core's DialogContentLayout.addCustomView.
package com.afollestad.materialdialogs.customview

import android.view.View
import androidx.annotation.LayoutRes
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Inflates [viewRes] into the dialog's content. [noVerticalPadding] drops the content's top and
 * bottom padding; [dialogWrapContent] caps the dialog's width at the view's measured width.
 */
fun MaterialDialog.customView(
    @LayoutRes viewRes: Int,
    noVerticalPadding: Boolean = false,
    dialogWrapContent: Boolean = false,
): MaterialDialog {
    val customView = view.contentLayout.addCustomView(viewRes, null, false, noVerticalPadding, false)
    if (dialogWrapContent) {
        customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        if (customView.measuredWidth > 0) maxWidth(literal = customView.measuredWidth)
    }
    return this
}

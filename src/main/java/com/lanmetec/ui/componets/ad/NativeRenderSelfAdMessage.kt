/*
 * Returns the fixed log text for the native render case that shows SelfAdView.
 */
package com.lanmetec.ui.componets.ad

internal object NativeRenderSelfAdMessage : Function0<String> {
    override fun invoke(): String = "native render SelfAdView"
}

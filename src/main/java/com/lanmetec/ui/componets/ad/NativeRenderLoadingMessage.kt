/*
 * Returns the fixed log text for the native render case where the ad is still loading.
 */
package com.lanmetec.ui.componets.ad

internal object NativeRenderLoadingMessage : Function0<String> {
    override fun invoke(): String = "native render loading"
}

/*
 * Returns the fixed log text for the native render case where the ad is already loaded.
 */
package com.lanmetec.ui.componets.ad

internal object NativeRenderLoadedMessage : Function0<String> {
    override fun invoke(): String = "native render isLoaded"
}

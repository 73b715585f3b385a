package com.lanmetec.ui.componets.ad

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}

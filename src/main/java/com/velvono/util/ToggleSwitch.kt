package com.velvono.util

/** An on/off setting with actions for each state. */
class ToggleSwitch(val key: String, val defaultValue: Boolean = false) {
    private var enableAction: () -> Unit = {}
    private var disableAction: () -> Unit = {}

    fun onEnable(action: () -> Unit) {
        enableAction = action
    }

    fun onDisable(action: () -> Unit) {
        disableAction = action
    }
}

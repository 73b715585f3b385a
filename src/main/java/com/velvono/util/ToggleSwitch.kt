package com.velvono.util

/** An on/off setting kept in the settings store under [key], with actions for each state. */
class ToggleSwitch(val key: String, val defaultValue: Boolean = false) {
    private var enableAction: () -> Unit = {}
    private var disableAction: () -> Unit = {}

    fun isEnable(): Boolean = ContextInitializer.store.get(key, defaultValue) as Boolean

    fun toggle() {
        ContextInitializer.store.put(key, !isEnable())
    }

    /** Runs the action of the current state. */
    fun notifyChanged() {
        if (isEnable()) enableAction() else disableAction()
    }

    fun onEnable(action: () -> Unit) {
        enableAction = action
    }

    fun onDisable(action: () -> Unit) {
        disableAction = action
    }
}

package com.velvono.util

import com.velvono.data.Umeng
import com.velvono.data.info.adapter.RoleFactory
import com.velvono.data.info.base.IRole

object AnalyticsUtil {
    /** A cover that can't be shown: empty, or the blank "mini_tu" placeholder. */
    fun isInvalidUrl(url: String): Boolean = url.isBlank() || url.contains("mini_tu.jpg")

    /** Records each tap on [factory]'s rows as the analytics event [event] (Umeng). */
    private fun record(factory: RoleFactory, event: String, label: (IRole) -> String = { it.name }) {
        factory.clickListeners.add { Umeng.onEvent(event, label(it)) }
    }

    fun bind(factory: RoleFactory) = record(factory, "home")

    /** Calls [callback] after each tap on [factory]'s rows. */
    fun setCallback(factory: RoleFactory, callback: () -> Unit) {
        factory.clickListeners.add { callback() }
    }

    fun registerTopic(factory: RoleFactory) = record(factory, "topic")

    fun registerClicks(factory: RoleFactory) = record(factory, "click") { it.type.name }

    fun registerItems(factory: RoleFactory) = record(factory, "item")

    fun logEvent(factory: RoleFactory) = record(factory, "handbook")
}

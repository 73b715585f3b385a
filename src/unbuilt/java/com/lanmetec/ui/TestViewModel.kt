/*
 * Grows an observable string list once per second in viewModelScope, logging each new entry.
 */
package com.lanmetec.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.Logger
import core.PlayerFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TestViewModel : ViewModel() {
    private val lazyLogger = PlayerFactory.instance.lazyLogger("test View Model")

    val items = mutableStateListOf<String>()

    init {
        launchTicker()
    }

    /**
     * Pass one adds good1, then after a second sets items[0] to new1; pass two adds good2, then
     * new2. The loop ends when viewModelScope is cancelled during delay.
     */
    private fun launchTicker() {
        viewModelScope.launch {
            var n = 0
            while (true) {
                n++
                items.add("good$n")
                logger.debug {
                    "good$n"
                }
                delay(1000)
                // 每秒更新第一项
                items[0] = "new${items.size}"
            }
        }
    }

    val logger: Logger get() = lazyLogger.value
}

/*
 * Forwards Android lifecycle events of the current LifecycleOwner to optional Compose callbacks. A
 * DefaultLifecycleObserver is registered inside a DisposableEffect keyed on the lifecycle. Each
 * event is logged, and its callback is launched as a coroutine on the main dispatcher instead of
 * running inside the observer method. When the effect is disposed, onDispose runs and the observer
 * is removed.
 */
package com.lanmetec.ui.componets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ads2.LoggerFactory

private val logger by LoggerFactory.lazyLogger("LifecycleObserverCompose")

@Composable
fun LifecycleObserverCompose(
    onResume: () -> Unit = {},
    onPause: () -> Unit = {},
    onStart: () -> Unit = {},
    onStop: () -> Unit = {},
    onCreate: () -> Unit = {},
    onDestroy: () -> Unit = {},
    onDispose: () -> Unit = {}
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val scope = rememberCoroutineScope()

    // A new lifecycle object re-registers the observer, but the callback lambdas stay the ones
    // captured when the effect started.
    DisposableEffect(lifecycle) {
        // DefaultLifecycleObserver 直接提供对应的回调方法
        val observer = object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                logLifecycleEvent(scope, "onCreate", onCreate)
            }
            override fun onResume(owner: LifecycleOwner) {
                logLifecycleEvent(scope, "onResume", onResume)
            }
            override fun onPause(owner: LifecycleOwner) {
                logLifecycleEvent(scope, "onPause", onPause)
            }
            override fun onDestroy(owner: LifecycleOwner) {
                logLifecycleEvent(scope, "onDestroy", onDestroy)
            }
            override fun onStart(owner: LifecycleOwner) {
                logLifecycleEvent(scope, "onStart", onStart)
            }
            override fun onStop(owner: LifecycleOwner) {
                logLifecycleEvent(scope, "onStop", onStop)
            }
        }

        // Adding the observer to an already resumed owner replays onCreate, onStart and onResume
        // at once.
        lifecycle.addObserver(observer)

        onDispose {
            logger.logDebug { "onDispose" }
            onDispose.invoke()
            lifecycle.removeObserver(observer)
        }
    }
}

private fun logLifecycleEvent(
    scope: CoroutineScope,
    name: String,
    callback: () -> Unit
) {
    // The scope is cancelled when this composable leaves composition, so a callback still queued
    // then may not run.
    scope.launch(Dispatchers.Main) {
        logger.logDebug { name }
        callback()
    }
}

package app.permission

import ads.AppInfo
import ads.Channel
import ads.AdManager
import ads.runThenFreezeCounted
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.rating.AdCardWithBottomAction
import ads2.LoggerFactory
import ads2.LogSink
import java.util.concurrent.atomic.AtomicReference

/**
 * The sink is built lazily on the first getLogger call and then reused by every log call in this
 * file.
 */
private val LOG: Lazy<LogSink> = LoggerFactory.logger("PermissionsUtil")

/**
 * These six permissions are appended by withRequiredPermissions when ads are enabled. The map step
 * passes each entry through unchanged, so the array keeps the listed order; it only logs each name
 * once, when this top-level value is initialized.
 */
private val required_permissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.ACCESS_WIFI_STATE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
).map { getLogger().logDebug { "toTypedArray $it ${AppInfo.isChannel(Channel.TAOBAO)}" }; it }.toTypedArray()

/**
 * Composable для отображения контента после проверки разрешений
 */
@Composable
fun RequirePermissions(
    freezeT: Long,
    withRationale: Boolean = false,
    permissions: Array<String>,
    content: @Composable () -> Unit
) {
    // The whole permission flow depends on runThenFreezeCounted under this key and freezeT. The
    // comparison with == true sends any other result, null included, to the else branch, which
    // shows content directly.
    val mustShow = runThenFreezeCounted(
        "ContentRequiredMultiplePermissions",
        freezeT
    ) { true }

    if (mustShow == true) {

        val context = LocalContext.current

        // This is set to true when the result map holds a denial. It is also handed to
        // PermissionContent, wrapped in an AtomicReference.
        val redrawTrigger = remember { mutableStateOf(false) }

        getLogger().logDebug { "ContentRequiredMultiplePermissions redraw" }

        // The rationale card's onDismiss sets this. Once it is true, content is shown with no
        // permission check for as long as this state stays remembered.
        val showRationale = remember { mutableStateOf(false) }

        if (showRationale.value) {
            content()

        } else {

            val allPermissions = permissions

            // The missing list is recomputed on every recomposition of this branch. For example,
            // with [ACCESS_FINE_LOCATION, READ_PHONE_STATE] where only READ_PHONE_STATE is denied,
            // it is [READ_PHONE_STATE].
            val permissionsInfo = findMissingPermissions(allPermissions, context)
            val mustShowContentRemember = remember { mutableStateOf(true) }

            // The true written by the result callback triggers a recomposition. This line then
            // replaces that value with the outcome of the fresh check above.
            mustShowContentRemember.value = permissionsInfo.isEmpty()

            if (mustShowContentRemember.value) {
                content()
            } else {

                // This is remembered from the first missing list and refreshed only in onStart. An
                // empty list prints as "[]", which is not blank.
                val permissionsInfoDiagnosticStringRemember = remember {
                    mutableStateOf(permissionsInfo.toString())
                }

                // Each time the lifecycle owner reaches ON_START, the missing permissions are
                // checked again and stored as a string.
                OnLifecycleEvent(
                    onStart = {
                        val update = findMissingPermissions(allPermissions, context)
                        permissionsInfoDiagnosticStringRemember.value = update.toString()
                        getLogger().logDebug { "onStart ${permissionsInfoDiagnosticStringRemember.value}" }
                    },
                    onStop = {
                        getLogger().logDebug { "onStop" }
                    }
                )

                if (permissionsInfoDiagnosticStringRemember.value.isNotBlank()) {
                    RequestPermissionLauncher(
                        onPermissionResult = { isGranted ->

                            // Все разрешения предоставлены
                            val allGranted = isGranted.isEmpty() || isGranted.values.all { it }

                            if (allGranted) {
                                mustShowContentRemember.value = true
                            } else // Есть запрещённые разрешения
                            {
                                redrawTrigger.value = true
                            }
                        },
                        content = { launcher ->

                            if (withRationale) {
                                AdCardWithBottomAction(
                                    remember { mutableStateOf(true) },
                                    onDismiss = { showRationale.value = true },
                                ) {

                                    // PermissionContent returns a composable lambda, which the
                                    // trailing () invokes at once. Fresh AtomicReference wrappers
                                    // around the same state objects are created on each
                                    // recomposition.
                                    PermissionContent(
                                        launcher,
                                        allPermissions,
                                        withRationale,
                                        AtomicReference(permissionsInfo),
                                        context,
                                        AtomicReference(showRationale),
                                        AtomicReference(redrawTrigger)
                                    )()
                                }
                            } else {
                                PermissionContent(
                                    launcher,
                                    allPermissions,
                                    withRationale,
                                    AtomicReference(permissionsInfo),
                                    context,
                                    AtomicReference(showRationale),
                                    AtomicReference(redrawTrigger)
                                )()
                            }


                            val mustRequestPermission = runThenFreezeCounted(
                                "requestPermission",
                                3
                            ) { true }

                            if (mustRequestPermission == true) {


                                // SideEffect runs after the composition is applied, so the launch
                                // happens outside composition itself. It requests the full
                                // permissions array, including permissions that are already
                                // granted.
                                SideEffect {
                                    launcher.launch(permissions)
                                }


                            }

                        }
                    )

                }
            }
        }
    } else {
        content()
    }
}

/**
 * Универсальный launcher для запроса нескольких разрешений
 */
@Composable
fun RequestPermissionLauncher(
    onPermissionResult: (Map<String, Boolean>) -> Unit,
    content: @Composable (activityResultLauncher: ActivityResultLauncher<Array<String>>) -> Unit,
) {
    val requestMultiplePermissionsContract =
        ActivityResultContracts.RequestMultiplePermissions()

    // A new wrapper is created only when a different onPermissionResult instance arrives.
    val onPermissionResult = remember(onPermissionResult) {
        { isGranted: Map<String, Boolean> ->
            onPermissionResult(isGranted)
        }
    }

    // Results come back as a map from each requested permission name to whether it was granted.
    val activityResultLauncher = rememberLauncherForActivityResult(
        requestMultiplePermissionsContract,
        onPermissionResult
    )

    content(activityResultLauncher)


}

/**
 * The result is p followed by each required permission it lacks, in order. For example, p =
 * [CAMERA, READ_PHONE_STATE] with ads enabled gives CAMERA, READ_PHONE_STATE and then the five
 * other required permissions. With ads disabled it is a copy of p.
 */
fun withRequiredPermissions(p: Array<String>): Array<String> {

    val set = ArrayList<String>()
    set.addAll(p)

    if (AdManager.isAdEnabled) {
        // Добавляем обязательные разрешения
        required_permissions.forEach { perm ->
            if (perm !in p && !set.contains(perm))
                set.add(perm)
        }
    }

    return set.toTypedArray()
}

/**
 * onStart runs on each ON_START and onStop on each ON_STOP while this is composed.
 * rememberUpdatedState lets the single observer call the latest lambdas without registering again.
 */
@Composable
fun OnLifecycleEvent(
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    onStart: () -> Unit,
    onStop: () -> Unit,
) {
    // Safely update the current callbacks when new ones are provided
    val currentOnStart by rememberUpdatedState(onStart)
    val currentOnStop by rememberUpdatedState(onStop)
    // If `owner` changes, dispose and reset the effect
    DisposableEffect(owner) {
        // Create an observer that triggers our remembered callbacks
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                currentOnStart()
            } else if (event == Lifecycle.Event.ON_STOP) {
                currentOnStop()
            }
        }

        // Add the observer to the lifecycle
        owner.lifecycle.addObserver(observer)

        // Its result is the effect's dispose handle, which Compose runs when owner changes or this
        // call leaves the composition.
        ObserverDisposer(owner, observer)
    }
}

/**
 * Denied permissions are returned in input order. A denied name that appears twice in the input
 * appears twice here, and empty input gives an empty list.
 */
internal fun findMissingPermissions(
    permissions: Array<String>,
    context: Context
): ArrayList<String> {

    val missing = ArrayList<String>()


    for (permission in permissions) {
        if (!isPermissionGranted(context, permission)) {
            missing.add(permission)
        }
    }
    return missing
}

fun isPermissionGranted(context: Context, permission: String): Boolean {
    // The check asks about the calling app's own grant state for this one permission.
    return ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * This returns the same array instance, not a copy, so writing into it changes what
 * withRequiredPermissions appends.
 */
fun getRequiredPermissions(): Array<String> = required_permissions

fun getLogger(): LogSink {
    return LOG.value
}

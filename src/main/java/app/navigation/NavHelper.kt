/*
 * Routes navigation through a NavHostController that is reached by a supplier, which yields null
 * until setController runs, so every navigation call is a no-op before then. Routes with one
 * string argument are registered by addComposableRoute as "route/{PARAM_KEYWORD}" and opened by
 * navigateWithArg. The destination decodes the argument with URLDecoder and passes the plain
 * string to the content lambda.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * The route placeholder and the argument lookup both use this key, so they must stay identical.
 */
private const val PARAM_KEYWORD = "PARAM_KEYWORD"

object NavHelper {
    /**
     * Holds a lambda rather than the controller, so each read of controller calls it afresh.
     */
    private var controllerSupplier: () -> NavHostController? = { null }

    fun setController(controller: NavHostController) {
        controllerSupplier = { controller }
    }

    /**
     * Returns the helper itself, so further calls can be chained.
     */
    fun goBack(): NavHelper {
        controller?.popBackStack()
        return this
    }

    /** Up from the page shown to the one it was opened from. */
    fun navigateUp() = controller?.navigateUp()

    fun navigateTo(route: String) = controller?.navigate(route)

    /**
     * Navigate to route with parameter.
     * Encoded twice: navigation decodes the path once, the route decodes the argument again.
     */
    fun navigateWithArg(route: String, arg: String?) =
        controller?.navigate("$route/${URLEncoder.encode(URLEncoder.encode(arg, "utf-8"), "utf-8")}")

    fun NavGraphBuilder.addComposableRoute(route: String, content: @Composable (String) -> Unit) {
        composable(
            route = "$route/{$PARAM_KEYWORD}",
            arguments = listOf(
                navArgument(PARAM_KEYWORD) { type = NavType.StringType }
            )
        ) { backStackEntry ->
            val encodedArg = backStackEntry.arguments
                ?.getString(PARAM_KEYWORD)
                .orEmpty()

            // Example: "a b/c" is sent as "a%2Bb%252Fc". It arrives here as "a+b%2Fc" and decodes
            // to "a b/c". A missing argument becomes "" and stays "".
            val decodedArg = URLDecoder.decode(encodedArg, "utf-8")

            content(decodedArg)
        }
    }

    val controller: NavHostController?
        get() = controllerSupplier()
}

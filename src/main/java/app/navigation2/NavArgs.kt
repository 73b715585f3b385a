/*
 * Reads a string navigation argument from a back stack entry, optionally URL-decoding it as UTF-8.
 * A missing argument bundle or key yields an empty string.
 */
package app.navigation2

import androidx.navigation.NavBackStackEntry

import java.net.URLDecoder

/**
 * NavBackStackEntry 扩展函数，用于获取导航参数
 */

object NavArgs {
    fun NavBackStackEntry.getStringArgument(name: String, decode: Boolean): String {
        return arguments?.getString(name)?.let { if (decode) URLDecoder.decode(it, "utf-8") else it } ?: ""
    }

    fun NavBackStackEntry.getParamKeyword(): String = getStringArgument("param_keyword", true)
}

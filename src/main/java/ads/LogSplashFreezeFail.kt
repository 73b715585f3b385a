/*
 * A no-argument function object that always returns one fixed log message.
 */
package ads

object LogSplashFreezeFail: () -> String {
    override fun invoke(): String {
        return "showSplash fail freezing"
    }
}

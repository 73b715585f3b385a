package app.home

import ads2.LoggerFactory
import ads3.splashScreen
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.navigation2.ConsentScreen
import app.navigation2.isPrivacyAccepted
import app.theme.AppTheme

/**
 * Base of the app's Compose activities: records the application for the service locator and
 * gates the content behind the privacy consent and the splash ad.
 */
open class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        LoggerFactory.application = application
        super.onCreate(savedInstanceState)
    }

    @Composable
    fun MainContent(showSplash: Boolean, content: @Composable () -> Unit) {
        AppTheme {
            val agreed = rememberSaveable { mutableStateOf(isPrivacyAccepted) }
            ConsentScreen(agreed)
            if (agreed.value) splashScreen(showSplash, content)
        }
    }
}

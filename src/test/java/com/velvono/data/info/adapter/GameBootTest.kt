/*
 * Checks that RoleFactory's click on a GAME_BOOT row starts no activity when the package manager
 * does not know the game, and starts the game's activity once it does. Both clicks use the same
 * row, the application context and position 0. Between them the test registers the activity with a
 * MAIN/LAUNCHER intent filter so a launch lookup for the game's package can find it.
 */
package com.velvono.data.info.adapter

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.IRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameBootTest {

    @Test
    fun theGameBootRowStartsTheGameWhenItIsInstalled() {
        val app = RuntimeEnvironment.getApplication()
        val row = SimpleRoleInfo().apply { type = IRole.TYPE.GAME_BOOT }
        RoleFactory().onClick(row, app, 0) // as RoleAdapter's row click
        // nextStartedActivity is null when the first click started nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        val game = ComponentName("com.studiowildcard.wardrumstudios.ark", "com.epicgames.ue4.GameActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        // Without a MAIN action and LAUNCHER category filter, the activity exists but is not a
        // launcher entry.
        shadowOf(app.packageManager).addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        RoleFactory().onClick(row, app, 0)
        // The second click must start exactly the registered component.
        assertEquals(game, shadowOf(app).nextStartedActivity.component)
    }
}

/*
 * Click handler that opens the wiki_media_list route with the role's name as its argument.
 */
package app.wiki.ui

import app.navigation.NavHelper

import app.wiki.RoleInfo

class WikiMediaClick(private val roleInfo: RoleInfo) : () -> Unit {
    override fun invoke() { NavHelper.navigateWithArg("wiki_media_list", roleInfo.name) }
}

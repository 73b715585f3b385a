/*
 * A BaseGameInfo whose role type is fixed to GAME_ITEM.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

open class GameItemInfo : BaseGameInfo() {
    override var type = IRole.TYPE.GAME_ITEM

}

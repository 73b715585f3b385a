/*
 * Delegate contract exposing a nullable, settable View for a block.
 */
package com.velvono.data.info.base

import android.view.View

/**
 * blockView的委托

 */
interface IBlockDelegate {
    var mView: View?
}

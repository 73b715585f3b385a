/*
 * Inflates the rich comment block layout for the given context with no parent, so the caller must
 * attach it and give it layout params.
 */
package com.velvono.data.info.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.velvono.common.R

internal object RichBlockViewCreator : (Context) -> View {
    override fun invoke(ctx: Context): View {
        return LayoutInflater.from(ctx).inflate(R.layout.comment_rich_block, null, false)
    }
}

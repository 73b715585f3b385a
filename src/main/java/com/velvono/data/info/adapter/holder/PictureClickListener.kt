/*
 * Opens the picture viewer on the URL held by the shared reference, read at click time so later
 * updates to it are seen.
 */
package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.ui.fragment.navigation.FragmentLauncher
import com.velvono.ui.fragment.picture.PicturesFragment
import java.util.concurrent.atomic.AtomicReference

internal class PictureClickListener(val url: AtomicReference<String?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        FragmentLauncher.start(PicturesFragment.createForUrl(url.get() as String))
    }
}

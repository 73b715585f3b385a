/*
 * Opens the system image picker from a headless fragment added to the caller's child fragments.
 * The picked image is copied into the cache folder and handed to the caller's onActivityResult.
 * PickerFragment removes itself after every answer.
 */
package com.velvono.util

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.velvono.data.RequestCode
import java.io.File

/**
 * Picks one picture through the phone's picker and answers the fragment as RequestCode.PICK_AVATAR
 * (or [requestCode]) with the picture copied to a file, its path in the "result" list.
 */
object PhotoPicker {
    fun isEnabled(): Boolean = true

    fun pickPhoto(fragment: Fragment, requestCode: Int = RequestCode.PICK_AVATAR) {
        val picker = PickerFragment()
        picker.target = fragment
        // commitNow attaches the picker at once, because startActivityForResult needs a fragment
        // that is already attached.
        fragment.childFragmentManager.beginTransaction().add(picker, "photo_picker").commitNowAllowingStateLoss()
        picker.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode)
    }

    class PickerFragment : Fragment() {
        var target: Fragment? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val ctx = context
            val uri = data?.data
            var result: Intent? = null
            if (resultCode == Activity.RESULT_OK && ctx != null && uri != null) {
                val file = File(ctx.cacheDir, "pick_${System.currentTimeMillis()}.jpg")
                ctx.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                result = Intent().putStringArrayListExtra("result", arrayListOf(file.absolutePath))
            }
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            // When no file was copied, the caller gets RESULT_CANCELED and null data even if the
            // picker said OK, so checking the result code is enough.
            target?.onActivityResult(requestCode, if (result != null) resultCode else Activity.RESULT_CANCELED, result)
        }
    }
}

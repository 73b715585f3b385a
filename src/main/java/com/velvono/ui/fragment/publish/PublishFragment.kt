/*
 * Runs the screen for writing and publishing a post. It loads the publish key and optional game
 * info from its arguments into the presenter, and registers two list item types with roleFactory:
 * the editor item and an image-select item. Tapping the image item opens the photo picker, and the
 * picked path comes back through onActivityResult. That path is uploaded with
 * CommentAPI.uploadPic, and the returned URL is kept in picUrl. SubmitClickListener reads
 * uploadingPic, picUrl and holder when the user publishes, while back and cancel both go through a
 * confirmation dialog before pop().
 */
package com.velvono.ui.fragment.publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.velvono.common.R
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.adapter.holder.PublishItemHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.RoleView
import com.velvono.ui.fragment.comment.CommentPresenter
import com.velvono.util.PhotoPicker
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import com.zyyoona7.extensions.toast
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class PublishFragment : RoleFragment<RoleView, CommentPresenter>(), RoleView {

    companion object {

        val publishKey = "arg_publish_key"
        val gameInfoKey = "arg_publish_game_info"
        /**
         * Kept in the companion rather than in arguments, so each create call replaces it for
         * every instance; SubmitClickListener sends message 0 to it after a successful post.
         */
        var handler: Handler? = null

        fun create(publishKey: String, handler: Handler, info: BaseGameInfo? = null): PublishFragment {
            this.handler = handler
            return PublishFragment().apply {
                arguments = Bundle().apply {
                    putString(Companion.publishKey, publishKey)
                    info?.let { putSerializable(gameInfoKey, it) }
                }
            }
        }

    }

    /**
     * Captured when roleFactory builds the editor item; while it is null, SubmitClickListener
     * builds an empty post JSON and ends in its "unknown error" path.
     */
    var holder: PublishItemHolder? = null

    /**
     * Set just before uploadPic and cleared in both callbacks; the submit listener refuses to post
     * while it is true.
     */
    var uploadingPic = false

    override fun getLayoutId(): Int = R.layout.fragment_publish

    override val presenter: CommentPresenter = CommentPresenter()

    /**
     * Returning true consumes the back press, so the fragment is popped only if the user confirms
     * the dialog.
     */
    override fun onBackPressed(): Boolean {
        showDeleteConfirm()
        return true
    }

    /**
     * There is no paging here, so the load-more, refresh and clear hooks only stop their
     * indicators.
     */
    override fun loadMore() {
        stopLoadMore()
    }

    override fun refreshData() {
        stopRefresh()
    }

    override fun clearAdapter() {
        stopRefresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing key is passed on as an empty string.
        presenter.setPublishKey(arguments?.getString(publishKey) ?: "")
        (arguments?.getSerializable(gameInfoKey))?.let { presenter.setGameInfo(it as BaseGameInfo) }

        // Both factory lambdas store the holder they create in a field, so if the list builds a
        // holder again the field points to the newest one.
        roleFactory.run {
            registHolder(IRole.TYPE.PUBLISH_ITEM) {
                holder = PublishItemHolder(it)
                return@registHolder holder as AbsViewHolder<IRole>
            }
            registLayout(IRole.TYPE.PUBLISH_ITEM, R.layout.item_publish)
            registLayout(IRole.TYPE.PUBLISH_SELECT_IMG, R.layout.item_publish_select_img)
            registHolder(IRole.TYPE.PUBLISH_SELECT_IMG) {
                selectImgHolder = SelectImgHolder(it)
                // The handling in onActivityResult only accepts results with
                // RequestCode.PICK_AVATAR.
                selectImgHolder?.clickAction = {
                    PhotoPicker.pickPhoto(this@PublishFragment)
                }

                return@registHolder selectImgHolder as AbsViewHolder<IRole>
            }
        }

        // The view exists by this point, so bindViews can find the buttons.
        bindViews()
        presenter.load { }
    }

    var selectImgHolder: SelectImgHolder? = null

    /**
     * An empty value means no image is attached, and the submit listener then sends null for the
     * images.
     */
    var picUrl: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == RequestCode.PICK_AVATAR && resultCode == Activity.RESULT_OK && data != null -> run {
                val result = data.getStringArrayListExtra("result")
                // Only a single non-empty path is uploaded; zero or several selections are dropped
                // without a message.
                if (result?.size == 1) {
                    if (result[0].isNotEmpty()) {
                        uploadingPic = true
                        CommentAPI.uploadPic(result[0], object : CyanRequestListener<AttachementResp> {
                            override fun onRequestSucceeded(resp: AttachementResp?) {
                                uploadingPic = false

                                // If the response or its URL is null, the earlier picUrl is kept,
                                // so a previously uploaded image stays attached.
                                picUrl = resp?.url ?: picUrl
                                selectImgHolder?.mImgView?.let {
                                    ImageLoader.load(picUrl, it)
                                }

                            }

                            override fun onRequestFailed(e: CyanException?) {
                                uploadingPic = false

                                context?.toast(e?.error_msg ?: "")
                            }

                        })


                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Its type routes this row to SelectImgHolder through the factory registration.
     */
    class SelectImgInfo : SimpleRoleInfo() {
        override var type = IRole.TYPE.PUBLISH_SELECT_IMG
    }

    class SelectImgHolder(itemView: View) : AbsViewHolder<SelectImgInfo>(itemView) {

        override fun onLoadAvater(url: String, imageView: ImageView) {

        }

        companion object {
            /**
             * Shared by all SelectImgHolder instances; it is created on the first image load and
             * reused after that.
             */
            private var requestOptions: RequestOptions? = null
        }

        /**
         * Does nothing by default; the fragment replaces it right after construction so taps open
         * the photo picker.
         */
        var clickAction: (View) -> Unit = { }

        override fun onLoadImgs(url: String, imageView: ImageView) {
            if (requestOptions == null) {
                requestOptions = ImageLoader.createOptions()
            }
            ImageLoader.loadWithOptions(url, imageView, requestOptions!!)
        }

        override fun bind(element: SelectImgInfo) {
            super.bind(element)

            // Set on every bind, so the current clickAction is used; if mImgView is null, no
            // listener is attached.
            mImgView?.setOnClickListener(clickAction)

        }

    }

    /**
     * Yes pops the fragment and discards the unsent post; no only dismisses the dialog.
     */
    fun showDeleteConfirm() {
        _mActivity.alert {
            title = Res.str(R.string.quit_publish) + "?"

            yesButton {
                pop()
            }
            noButton { }
        }.show()
    }

    fun bindViews() {
        view?.run {
            // The !! throws if the layout lacks any of these ids.
            val btn_cancel = findViewById<View>(R.id.btn_cancel)!!
            val btn_publish = findViewById<View>(R.id.btn_publish)!!
            val loading = findViewById<View>(R.id.loading)!!
            btn_cancel.visibility = View.VISIBLE
            btn_publish.visibility = View.VISIBLE

            btn_cancel.setOnClickListener {
                showDeleteConfirm()
            }

            // The listener holds the fragment and reads uploadingPic, picUrl and holder when the
            // button is clicked, not when it is bound.
            btn_publish.setOnClickListener(SubmitClickListener(btn_publish, loading, this@PublishFragment))
        }
    }


}

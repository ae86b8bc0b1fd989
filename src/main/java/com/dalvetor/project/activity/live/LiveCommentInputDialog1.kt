/*
 * Shows a bottom-anchored dialog for writing a comment or a reply, optionally with one photo taken
 * by camera or picked from the gallery, and sends it through CommentManager. Callers set the
 * target with setPublishParams and setInteractionInfo; the reply hint is read when the view is
 * created, so setPublishParams must come before that. Sending trims the text, locks the dialog and
 * calls CommentManager. The result comes back as EventBus events on the main thread, which unlock
 * the dialog and dismiss it on success. Photo picking goes through an action sheet and the
 * TakePhoto callbacks, which store the file path in mUploadPath; publishing, deleting and the
 * event handlers all read that path.
 */
package com.dalvetor.project.activity.live

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.TResult
import com.jph.takephoto.model.TakePhotoOptions
import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.domain.home.theme.UploadErrorInfo
import com.dalvetor.project.model.entity.InteractionInfo
import com.dalvetor.project.model.event.CommentEvent
import com.dalvetor.project.model.manager.home.CommentManager
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.KeyBoardUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.common.SDCardUtil
import com.dalvetor.project.ui.BaseTakePhotoDilog
import com.dalvetor.project.utils.PageTransformer
import com.dalvetor.project.views.dialog.ProfileActionSheetDialog
import com.dalvetor.project.widget.LimitClickListener
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiPopup

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveCommentInputDialog1 : BaseTakePhotoDilog(), View.OnClickListener, ProfileActionSheetDialog.IonActionSheetClickListener {

    private val TAG = this.javaClass.simpleName
    private var mContentView: View? = null

    /**
     * The comment being replied to; when non-null, publishComment sends a reply (type 1) and
     * builds the quoted source text from it. commentSuccess resets it to null.
     */
    private var mCommentInfo: CommentInfo? = null
    private var mScrId: String? = null
    /**
     * Used only when mCommentInfo is null; its title becomes the source text of a top-level
     * comment.
     */
    private var interactionInfo : InteractionInfo? = null
    /**
     * Overwritten by every publishComment before the send: 1 for a reply, 0 otherwise.
     */
    private var mType = 0
    /**
     * Passed as the source type to CommentManager. The interactionInfo branch of publishComment
     * forces it back to SRC_LIVE_COMMENT, so setSrcType only lasts for the other branches.
     */
    private var mSrcType = InternalLinksTool.SRC_LIVE_COMMENT
    private var mProfileActionSheetDialog: ProfileActionSheetDialog? = null
    /**
     * Local path of the chosen photo; null or empty means a text-only comment. Set by takeSuccess
     * and cleared on delete, after a matching event and in onDestroyView.
     */
    private var mUploadPath: String? = null
    /**
     * Built in setUpEmojiPopup during onInitViews. Toggling the emoji button before the view
     * exists would touch it uninitialized.
     */
    private lateinit var emojiPopup : EmojiPopup

    fun getInteractionInfo():InteractionInfo? {
        return interactionInfo
    }

    fun setSrcType(srcType:Int) {
        this.mSrcType = srcType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.mContentView = inflater.inflate(R.layout.view_comment_input_dialog, container)
        return this.mContentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.setWindowAnimations(R.style.style_dialog_aniamtion)
        window?.setGravity(Gravity.BOTTOM)
        // Asks for the soft keyboard to be shown whenever the dialog window gets focus.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.style_action_sheet_dialog)
    }

    override fun onResume() {
        super.onResume()
        val window: Window? = dialog?.window
        if (window != null) {
            // Stretches the window to full screen width each time the dialog resumes, because the
            // default dialog width is narrower.
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
    }

    private fun setDialogParams() {
    }

    fun onInitViews() {

        if (mCommentInfo != null) {
            // Shows the reply target's username in the input hint, prefixed with a reply label.
            requireView().findViewById<EmojiEditText>(R.id.content_edit).hint = ("回复"+mCommentInfo!!.username)
        }

        requireView().findViewById<TextView>(R.id.action_cancel).setOnClickListener(this)
        // Makes the photo slot a square a quarter of the screen wide, e.g. 1080 px wide gives a
        // 270 x 270 slot.
        val itemWidth = (DeviceUtil.getScreenWidth(context) / 4.0f).toInt()
        val layoutParams = ConstraintLayout.LayoutParams(itemWidth, itemWidth)
        requireView().findViewById<ImageView>(R.id.action_image_add).layoutParams = layoutParams
        // Registers click and text listeners and this object with EventBus; onDestroyView undoes
        // the EventBus registration.
        registerListener()

        setUpEmojiPopup()

    }

    /**
     * Unregistering here pairs with the register call in registerListener, so the events stop
     * reaching a fragment whose views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mUploadPath = null
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {

        when(v.id) {
            R.id.action_del_img -> {
                // Forgets the chosen photo without deleting the file, hides the preview area and
                // restores the add-image placeholder.
                mUploadPath = null

                requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.action_del_img).visibility = View.GONE
                GlideImageLoader.loadInternalDrawable(context, R.drawable.score_add, requireView().findViewById<ImageView>(R.id.action_image_add))

            }
            R.id.action_cancel -> {
                dismiss()
            }

            R.id.action_image_add  -> {
                showSelectPhotoDialog()
            }

            // Opens the photo area and the source picker, and closes the keyboard so the sheet is
            // not covered.
            R.id.action_show_photos -> {
                requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).visibility = View.VISIBLE
                showSelectPhotoDialog()

                KeyBoardUtil.closeKeybord(requireView().findViewById(R.id.content_edit), activity)

            }

            R.id.action_toggle_emoji_or_keyboard ->{
                emojiPopup.toggle()
            }

            R.id.content_edit -> {
                // Tapping the text field collapses the photo area, but only when no photo has been
                // chosen, so a selected preview stays visible.
                if (mUploadPath.isNullOrEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).visibility = View.GONE
                }
            }

        }

    }


    /**
     * Handles the photo source sheet: the first item opens the camera and the second opens the
     * gallery. Any other action counts as backing out and collapses the empty photo area.
     */
    override fun onClickListener(action: ProfileActionSheetDialog.ACTION, profileActionSheetDialog: ProfileActionSheetDialog) {
        if (action == ProfileActionSheetDialog.ACTION.FIRST_ITEM) {
            gotoCamera()
        } else if (action == ProfileActionSheetDialog.ACTION.SECOND_ITEM) {
            gotoAlumb()
        } else {
            if (mUploadPath.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container)?.visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(commentEvent: CommentEvent) {

        LogUtil.d(TAG, " onEventMainThread  : $commentEvent")

        var what = commentEvent.what
        // Only add and reply results are handled. Both re-enable the view and cancelling, which
        // publishComment had turned off, before looking at the status.
        if (what == CommentEvent.WHAT_ADD || what == CommentEvent.WHAT_REPLY) {
            mContentView!!.isEnabled = true
            isCancelable = true
            // A status of 0 means success, and obj then carries the created CommentInfo. Any other
            // status passes obj's text to commentFail as the message.
            if (commentEvent.status == 0) {

                // Only for a what value of 2, the uploaded photo file is deleted from disk and the
                // add-image slot reset.
                if (what == 2) {
                    deleteFile()
                    mUploadPath = null
                    requireView().findViewById<ImageView>(R.id.action_image_add).setImageResource(R.drawable.score_add)
                }

                commentSuccess(commentEvent.obj as CommentInfo)
            } else {
                commentFail(commentEvent.obj.toString())
            }
        }

    }

    /**
     * Any upload error event just hides the loading view. The send button and the cancelable flag
     * are left as publishComment set them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(uploadErrorInfo: UploadErrorInfo?) {
        dismissLoadingDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(commentInfo: CommentInfo) {
        commentSuccess(commentInfo)
    }

    private fun setUpEmojiPopup() {
        // Attaches the emoji panel to the root layout and the input field. The shown and dismissed
        // callbacks swap the toggle icon between keyboard and emoji so it always offers the other
        // input mode.
        emojiPopup = EmojiPopup.Builder.fromRootView(requireView().findViewById<LinearLayout>(R.id.comment_input_root_view))
                .setOnEmojiBackspaceClickListener { v -> Log.d(TAG, "Clicked on Backspace") }
                .setOnEmojiClickListener { emojiImageView, emoji -> Log.d(TAG, "Clicked on emoji") }
                .setOnEmojiPopupShownListener {
                    requireView().findViewById<ImageView>(R.id.action_toggle_emoji_or_keyboard).setImageResource(R.drawable.ic_keyboard_input)
                }
                .setOnSoftKeyboardOpenListener { keyBoardHeight -> Log.d(TAG, "Opened soft keyboard") }
                .setOnEmojiPopupDismissListener { requireView().findViewById<ImageView>(R.id.action_toggle_emoji_or_keyboard).setImageResource(R.drawable.ic_emoji_input) }
                .setOnSoftKeyboardCloseListener { Log.d(TAG, "Closed soft keyboard") }
                .setPageTransformer(PageTransformer())
                .build(requireView().findViewById(R.id.content_edit))
    }

    private fun registerListener() {

        requireView().findViewById<ImageView>(R.id.action_image_add).setOnClickListener(this)
        // The send button goes through LimitClickListener so rapid repeated taps call
        // publishComment via onLimitClick rather than directly.
        requireView().findViewById<TextView>(R.id.action_send).setOnClickListener(object : LimitClickListener(){
                override fun onLimitClick(v: View) {
                    publishComment()
                }
        })

        requireView().findViewById<ImageView>(R.id.action_show_photos).setOnClickListener(this)
        requireView().findViewById<EmojiEditText>(R.id.content_edit).setOnClickListener(this)

        EventBus.getDefault().register(this)

        requireView().findViewById<EmojiEditText>(R.id.content_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Send is enabled and themed only while the field holds any character.
                // publishComment still rejects trimmed text shorter than 3.
                if (s.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.action_send).isEnabled = true
                    requireView().findViewById<TextView>(R.id.action_send).setTextColor(requireContext().resources.getColor(R.color.theme_color))
                } else {
                    requireView().findViewById<TextView>(R.id.action_send).isEnabled = false
                    requireView().findViewById<TextView>(R.id.action_send).setTextColor(requireContext().resources.getColor(R.color.text_color_level_3))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
               
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        requireView().findViewById<ImageView>(R.id.action_toggle_emoji_or_keyboard).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.action_del_img).setOnClickListener(this)

    }

    /**
     * Sets the reply target (null for a top-level comment) and the source id. Without a source id
     * publishComment returns silently.
     */
    fun setPublishParams(commentInfo: CommentInfo?, srcId: String?) {
        this.mCommentInfo = commentInfo
        this.mScrId = srcId
    }

    private fun showSelectPhotoDialog() {
        // The action sheet is created once and reused, and it is shown only when not already
        // visible. The tip text is set after show().
        if (mProfileActionSheetDialog == null) {
            mProfileActionSheetDialog = ProfileActionSheetDialog(context, R.style.style_action_sheet_dialog)
            mProfileActionSheetDialog?.setSheetClickListener(this)
        }
        if (mProfileActionSheetDialog?.isShowing == false) {
            mProfileActionSheetDialog?.show()
            mProfileActionSheetDialog?.setTips(requireContext().getString(R.string.upload_photo_tip_ex))
        }
    }

    private fun deleteFile() {
        // Deletes the photo file at mUploadPath if it exists and clears the path; it does nothing
        // when no photo is set.
        if (!TextUtils.isEmpty(mUploadPath)) {
            val file = File(mUploadPath)
            if (file.exists()) {
                file.delete()
            }
            mUploadPath = null
        }
    }

    private fun showLoadingView() {
        this.requireView().findViewById<LinearLayout>(R.id.LoadingView).visibility = View.VISIBLE
    }

    private fun hintLoadingView() {
        this.requireView().findViewById<LinearLayout>(R.id.LoadingView).visibility = View.GONE
    }

    private fun publishComment() {
        // A null source id means there is nothing to comment on, so the send tap is ignored
        // without feedback.
        if (mScrId == null) {
            return
        }

        val text = requireView().findViewById<EmojiEditText>(R.id.content_edit).text.toString()
        var len = text.length - 1
        // st walks forward until the first character above space, then len walks back from the end
        // until the same holds, like String.trim(). For "  hi " st becomes 2 and len 3, giving
        // "hi".
        var st = 0
        var first = false

        // strip leading and trailing characters up to and including space
        while (st <= len) {
            val index = if (first == false) st else len
            val match = text[index] <= ' '

            if (first == false) {
                if (match) {
                    st++
                } else {
                    first = true
                }
            } else {
                if (match) {
                    len--
                } else {
                    break
                }
            }
        }

        // Text that is empty or all blank leaves st at len+1, so the result is an empty string
        // rather than an exception.
        val content = text.subSequence(st, len + 1).toString()
        LogUtil.d(TAG, " publishComment : content $content")
        // Trimmed text must be at least 3 characters: "hi" (2) is refused with a toast, "hey" (3)
        // is sent.
        if (content.length < 3) {
            val msg = requireContext().getString(R.string.comment_content_no_empty_tip)
            showToast(msg)
            return
        }

        // Locks the send button, the content view and cancelling until a CommentEvent or upload
        // error event arrives, which stops duplicate sends and closing mid-request.
        requireView().findViewById<TextView>(R.id.action_send).isEnabled = false
        mContentView!!.isEnabled = false
        isCancelable = false

        LogUtil.d(TAG, " publishComment : content $content")

        showLoadingView()


        var rel: String? = ""
        var srccont : String? = ""


        // A reply quotes the parent as "username:content" and appends it to any existing chain
        // with a semicolon. For a parent with srccont "B:y", username "A" and content "x" this
        // gives "B:y;A:x".
        if (mCommentInfo != null) {
            rel = mCommentInfo!!.id; mType = 1
            if(TextUtils.isEmpty(mCommentInfo!!.srccont)) {
                srccont = mCommentInfo!!.username + ":" + mCommentInfo!!.content
            } else{
                srccont = mCommentInfo!!.srccont +";"+ mCommentInfo!!.username + ":" + mCommentInfo!!.content
            }
        } else if(interactionInfo != null) {
            rel = ""; mType = 0
            mSrcType = InternalLinksTool.SRC_LIVE_COMMENT
            srccont = interactionInfo!!.title
        } else {
            rel = ""; mType = 0
            srccont = ""
        }

        // Without a photo path the text-only call is used; otherwise the photo path is sent along
        // with the same parameters.
        if(TextUtils.isEmpty(mUploadPath)){
            CommentManager.addCommentVersion(rel, mScrId, mType, mSrcType, content, srccont)
        }else{
            CommentManager.addCommentAndImage(rel, mScrId, mType, mSrcType, content, srccont,mUploadPath)
        }


    }

    /**
     * An empty message from the event falls back to the generic failure string. Send is re-enabled
     * so the user can retry with the text still in place.
     */
    private fun commentFail(msg: String) {
        var msg = msg
        if (TextUtils.isEmpty(msg)) {
            msg = requireContext().getString(R.string.publish_comment_fail)
        }
        showToast(msg)
        requireView().findViewById<TextView>(R.id.action_send).isEnabled = true
        hintLoadingView()

    }

    /**
     * Clears the input and the reply target so the next publish starts as a top-level comment,
     * then shows a toast, hides the loading view and closes the dialog.
     */
    private fun commentSuccess(commentInfo: CommentInfo) {

        requireView().findViewById<TextView>(R.id.action_send).isEnabled = true
        requireView().findViewById<EmojiEditText>(R.id.content_edit).setText("")

        mCommentInfo = null

        val msg = requireContext().getString(R.string.publish_comment_success)
        showToast(msg)
        dismissLoadingDialog()

        dismiss()
    }

    private fun dismissLoadingDialog() {
        hintLoadingView()
    }

    /**
     * The compressed path is preferred and the original path is the fallback. With neither,
     * nothing changes, so mUploadPath keeps any earlier photo.
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        if (result == null || result.image == null) {
            return
        }

        var uploadPath = result.image.compressPath
        if (TextUtils.isEmpty(uploadPath)) {
            uploadPath = result.image.originalPath
        }
        if (TextUtils.isEmpty(uploadPath)) {
            return
        }

        mUploadPath = uploadPath

        // The chosen photo replaces the placeholder in the add-image slot, and the delete button
        // appears so it can be removed.
        GlideImageLoader.loadLocalFileDrawable(context, mUploadPath, requireView().findViewById<ImageView>(R.id.action_image_add))

        requireView().findViewById<ImageView>(R.id.action_del_img).visibility = View.VISIBLE

    }

    override fun takeFail(result: TResult?, msg: String?) {
        super.takeFail(result, msg)
        // After a failed or cancelled pick, the photo area collapses only if no earlier photo is
        // still selected.
        if (mUploadPath.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).visibility = View.GONE
        }
    }

    override fun takeCancel() {
        super.takeCancel()
        if (mUploadPath.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).visibility = View.GONE
        }
    }


    private fun gotoAlumb() {
        // Gallery and camera share the same option and compression setup before the library starts
        // its pick flow.
        val takePhoto = getTakePhoto()
        configTakePhotoOption(takePhoto)
        configCompress(takePhoto)
        takePhoto.onPickFromGallery()
    }

    private fun gotoCamera() {
        val takePhoto = getTakePhoto()
        configTakePhotoOption(takePhoto)
        configCompress(takePhoto)
        takePhoto.onPickFromCapture(getCameraCacheUri())
    }

    private fun getCameraCacheUri(): Uri {
        // Each capture gets a new timestamp-named jpg in the upload cache, and any file already at
        // that path is deleted first.
        val path = SDCardUtil.getV2UploadCache() + System.currentTimeMillis() + ".jpg"
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
        return Uri.fromFile(file)
    }

    private fun configCompress(takePhoto: TakePhoto) {
        // Compression has a size limit of 1024 * 1024 and a pixel limit of 800, with the
        // raw-keeping option turned off.
        val option = CompressConfig.Builder()
                .setMaxSize(1024 * 1024)
                .setMaxPixel(800)
                .enableReserveRaw(false)
                .create()
        takePhoto.onEnableCompress(option, true)
    }


    private fun configTakePhotoOption(takePhoto: TakePhoto) {
        val builder = TakePhotoOptions.Builder()
        // Uses the system gallery instead of the library's own, and turns on image correction for
        // picked photos.
        builder.setWithOwnGallery(false)
        builder.setCorrectImage(true)
        takePhoto.setTakePhotoOptions(builder.create())
    }

    /**
     * Returns this so the call can be chained on the dialog. The value is only read when
     * publishing and has no effect when a reply target is set.
     */
    fun setInteractionInfo(interactionInfo: InteractionInfo?): LiveCommentInputDialog1 {
        this.interactionInfo = interactionInfo
        return this
    }

}

/*
 * Shows a bottom-anchored, full-width dialog for writing a comment with text, emoji and at most
 * one image, and hands the result to a listener. Callers set the hint, the image flag and a
 * payload with setInputParams before the view is built; onInitViews then applies them and wires
 * the emoji popup and click handlers. The image route runs from the photo button or add tile to
 * the camera/gallery action sheet, through TakePhoto with compression, and on to takeSuccess and
 * onSelectImage, which records mUploadPath. Send checks the text and passes the text, mUploadPath
 * and mPayload to onInputComplete. showLoading, hintLoading and resetView switch the sending
 * state.
 */
package com.dalvetor.project.news.article.view

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.TResult
import com.jph.takephoto.model.TakePhotoOptions
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.KeyBoardUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.common.SDCardUtil
import com.dalvetor.project.presenter.BasePresenter
import com.dalvetor.project.ui.BaseTakePhotoDilog
import com.dalvetor.project.utils.PageTransformer
import com.dalvetor.project.view.FloatingWindow
import com.dalvetor.project.view.article.CommentInputView
import com.dalvetor.project.views.dialog.ProfileActionSheetDialog
import com.dalvetor.project.widget.LimitClickListener
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiPopup

import java.io.File

/**
 * Acts as its own click handler for the cancel, photo, edit, delete and add views, and as the
 * CommentInputView that a caller drives with loading and reset calls.
 */
class CommentInputDialog : BaseTakePhotoDilog(), View.OnClickListener, CommentInputView {

    private var mContentView: View? = null
    private var mInputHint: String? = null
    /**
     * Read only in onInitViews to show or hide the photo button, so a change made after the view
     * exists takes effect the next time the view is built.
     */
    private var mImageEnable: Boolean = false
    /**
     * Path of the attached image. Null or empty means no attachment, and several handlers use that
     * test to decide whether the photo area stays visible.
     */
    private var mUploadPath: String? = null
    private var mInputListener: CommentInputView.onInputListener? = null
    private var mProfileActionSheetDialog: ProfileActionSheetDialog? = null
    private var emojiPopup: EmojiPopup? = null
    /**
     * Returned unchanged through onInputComplete. setInputParams also compares it by reference to
     * decide whether the typed text must be cleared.
     */
    private var mPayload: Any? = null
    /**
     * Set by setInputParams when the hint or payload changes, and consumed once in
     * onViewStateRestored.
     */
    private var resetEdit: Boolean = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContentView = inflater.inflate(R.layout.view_comment_input_dialog, container)
        return mContentView;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog, or it has no
        // effect on that dialog.
        setStyle(STYLE_NORMAL, R.style.style_action_sheet_dialog)
    }

    override fun onResume() {
        super.onResume()
        // The window width is set in onResume, once the dialog window exists, and is stretched to
        // the device screen width so the sheet spans the bottom edge.
        dialog?.window?.run {
            var params = attributes
            params?.run {
                width = DeviceUtil.getScreenWidth(this@CommentInputDialog.context)
            }
            setAttributes(params)
        }
    }

    override fun onDestroyView() {
        emojiPopup?.dismiss()
        super.onDestroyView()
        FloatingWindow.show()
        // Dropping the path means a view rebuilt later starts with no attachment, even if the
        // fragment instance is reused.
        mUploadPath = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        var mWindow = dialog.window
        mWindow?.run {
            setWindowAnimations(R.style.style_dialog_aniamtion)
            setGravity(Gravity.BOTTOM)
            // Asks for the soft keyboard to be shown when the window gets focus, so the user can
            // type right away.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        return dialog;
    }

    /**
     * Runs on every view creation. It applies the hint, falling back to the default tip when
     * mInputHint is null or empty, and starts with the photo area hidden and the loading overlay
     * off.
     */
    fun onInitViews() {
        if (TextUtils.isEmpty(mInputHint)) {
            requireView().findViewById<EmojiEditText>(R.id.content_edit).setHint(R.string.publish_comment_tip)
        } else {
            requireView().findViewById<EmojiEditText>(R.id.content_edit).setHint(mInputHint)
        }
        requireView().findViewById<TextView>(R.id.action_cancel).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.action_show_photos).setVisibility(if (mImageEnable) View.VISIBLE else View.GONE)
        requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).setVisibility(View.GONE)
        setUpEmojiPopup()
        registerListener()
        hintLoading()
    }


    /**
     * Anchors the popup to the dialog's root view and the edit field. The shown and dismiss
     * callbacks swap the toggle icon, so it shows the keyboard image while emoji are open and the
     * emoji image otherwise.
     */
    private fun setUpEmojiPopup() {
        val TAG = javaClass.simpleName
        emojiPopup = EmojiPopup.Builder.fromRootView(requireView().findViewById(R.id.comment_input_root_view))
                .setOnEmojiBackspaceClickListener { LogUtil.d(TAG, "emoji backspace clicked") }
                .setOnEmojiClickListener { _, _ -> LogUtil.d(TAG, "emoji clicked") }
                .setOnEmojiPopupShownListener {
                    requireView().findViewById<ImageView>(R.id.action_toggle_emoji_or_keyboard).setImageResource(R.drawable.ic_keyboard_input)
                }
                .setOnSoftKeyboardOpenListener { LogUtil.d(TAG, "soft keyboard opened") }
                .setOnEmojiPopupDismissListener {
                    requireView().findViewById<ImageView>(R.id.action_toggle_emoji_or_keyboard).setImageResource(R.drawable.ic_emoji_input)
                }
                .setOnSoftKeyboardCloseListener { LogUtil.d(TAG, "soft keyboard closed") }
                .setPageTransformer(PageTransformer())
                .build(requireView().findViewById(R.id.content_edit));
    }

    fun setInputListener(inputListsener: CommentInputView.onInputListener?) {
        this.mInputListener = inputListsener;
    }

    private fun registerListener() {
        requireView().findViewById<EmojiEditText>(R.id.content_edit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.action_send).setOnClickListener(object : LimitClickListener() {
            override fun onLimitClick(v: View) {
                onClickSend()
            }
        })
        requireView().findViewById<ImageView>(R.id.action_show_photos).setOnClickListener(this)
        requireView().findViewById<EmojiEditText>(R.id.content_edit).setOnClickListener(this)
        requireView().findViewById<EmojiEditText>(R.id.content_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // One character, even a space, enables send and gives it the theme color. Clearing
                // the field disables it and greys it out again.
                if (s!!.length > 0) {
                    requireView().findViewById<TextView>(R.id.action_send).setEnabled(true)
                    requireView().findViewById<TextView>(R.id.action_send).setTextColor(requireContext().resources.getColor(R.color.theme_color))
                } else {
                    requireView().findViewById<TextView>(R.id.action_send).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.action_send).setTextColor(requireContext().resources.getColor(R.color.text_color_level_3))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        requireView().findViewById<ImageView>(R.id.action_toggle_emoji_or_keyboard).setOnClickListener() {
            // The non-null assertion depends on onInitViews calling setUpEmojiPopup before
            // registerListener.
            emojiPopup!!.toggle()
        }

        requireView().findViewById<ImageView>(R.id.action_del_img).setOnClickListener(this)
        requireView().findViewById<View>(R.id.action_image_add).setOnClickListener(this)
    }

    fun onClickSend() {
        // The send button enables at one character, but anything under three, spaces aside, is
        // still rejected here, e.g. "ab" shows the tip and nothing is sent.
        if (requireView().findViewById<EmojiEditText>(R.id.content_edit).text.toString().trim().length < 3) {
            Toast.makeText(context, R.string.comment_content_no_empty_tip, Toast.LENGTH_LONG).show()
            return
        }
        // The dialog neither dismisses itself nor shows loading here; that is left to the
        // listener. The text is passed untrimmed, even though the length check above used the
        // trimmed text.
        if (mInputListener != null) {
            mInputListener!!.onInputComplete(requireView().findViewById<EmojiEditText>(R.id.content_edit).text.toString(), mUploadPath, mPayload)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Opens the photo area and the source chooser, and closes the keyboard so the sheet is
            // not covered.
            R.id.action_show_photos -> {
                requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).setVisibility(View.VISIBLE)
                showSelectPhotoDialog()
                KeyBoardUtil.closeKeybord(requireView().findViewById(R.id.content_edit), getActivity())
            }
            R.id.action_cancel -> {
                // The dialog is dismissed first and only then is the listener told about the
                // cancel.
                dismiss()
                if (mInputListener != null) {
                    mInputListener!!.onInputCancel()
                }
            }
            R.id.action_image_add -> {
                showSelectPhotoDialog()
            }
            R.id.content_edit -> {
                // Tapping back into the text hides an empty photo area but leaves it open when an
                // image is attached.
                if (mUploadPath == null || mUploadPath!!.isEmpty()) requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).setVisibility(View.GONE)
            }
            R.id.action_del_img -> {
                // Removes the attachment: the path is cleared, the photo area and delete button
                // are hidden, and the tile goes back to the add drawable.
                this.mUploadPath = null
                requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.action_del_img).setVisibility(View.GONE)
                GlideImageLoader.loadInternalDrawable(context, R.drawable.score_add, requireView().findViewById(R.id.action_image_add))
            }
        }
    }

    /**
     * Maps a sheet action the same way as the listener installed in showSelectPhotoDialog:
     * FIRST_ITEM opens the camera, SECOND_ITEM opens the gallery, and any other action does
     * nothing.
     */
    fun onClickListener(action: ProfileActionSheetDialog.ACTION) {
        if (action == ProfileActionSheetDialog.ACTION.FIRST_ITEM) {
            gotoCamera()
        } else if (action == ProfileActionSheetDialog.ACTION.SECOND_ITEM) {
            gotoAlumb()
        }
    }


    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        if (result != null && result.image != null) {

            // Prefers the compressed file and falls back to the original. If both are empty,
            // nothing is attached and the previous attachment, if any, stays.
            var imagePath = result.image.compressPath
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = result.image.originalPath
            }
            if (TextUtils.isEmpty(imagePath)) {
                return
            }

            onSelectImage(imagePath)
        }
    }

    override fun takeFail(result: TResult?, msg: String?) {
        super.takeFail(result, msg)
        // A failed pick closes the photo area only when no earlier image is still attached.
        if (mUploadPath == null || mUploadPath.isNullOrEmpty()) requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).setVisibility(View.GONE)
    }

    override fun takeCancel() {
        super.takeCancel()
        if (mUploadPath == null || mUploadPath.isNullOrEmpty()) requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container).setVisibility(View.GONE)
    }

    private fun gotoAlumb() {
        // Options and compression are applied to the TakePhoto instance before each pick, so both
        // camera and gallery results go through the same settings.
        var takePhoto = getTakePhoto()
        configTakePhotoOption(takePhoto)
        configCompress(takePhoto)
        takePhoto.onPickFromGallery()
    }

    private fun gotoCamera() {
        var takePhoto = getTakePhoto()
        configTakePhotoOption(takePhoto)
        configCompress(takePhoto)
        takePhoto.onPickFromCapture(getCameraCacheUri())
    }

    private fun getCameraCacheUri(): Uri {
        // The capture target is named by the current time in milliseconds, for example
        // 1700000000000.jpg in the upload cache directory. A leftover file with that name is
        // deleted so the camera writes a fresh one.
        var path = SDCardUtil.getV2UploadCache() + System.currentTimeMillis() + ".jpg"
        val file = File(path)
        if (file.exists()) {
            file.delete();
        }
        return Uri.fromFile(file)
    }

    private fun configCompress(takePhoto: TakePhoto) {
        // Limits output to 1024*1024 = 1,048,576 bytes and 800 pixels, without keeping the
        // uncompressed file.
        val config = CompressConfig.Builder().setMaxSize(1024 * 1024).setMaxPixel(800).enableReserveRaw(false).create()
        takePhoto.onEnableCompress(config, true)
    }

    private fun configTakePhotoOption(takePhoto: TakePhoto) {
        val builder = TakePhotoOptions.Builder()
        builder.setWithOwnGallery(false)
        builder.setCorrectImage(true)
        takePhoto.setTakePhotoOptions(builder.create())
    }

    private fun showSelectPhotoDialog() {

        // The sheet is created once and reused, so its listener is registered only on first use.
        if (mProfileActionSheetDialog == null) {
            mProfileActionSheetDialog = ProfileActionSheetDialog(context, R.style.style_action_sheet_dialog)
            mProfileActionSheetDialog!!.setSheetClickListener(object : ProfileActionSheetDialog.IonActionSheetClickListener {
                override fun onClickListener(action: ProfileActionSheetDialog.ACTION?, dialog: ProfileActionSheetDialog?) {
                    if (action == ProfileActionSheetDialog.ACTION.FIRST_ITEM) {
                        gotoCamera()
                    } else if (action == ProfileActionSheetDialog.ACTION.SECOND_ITEM) {
                        gotoAlumb()
                    } else {
                        // Nothing picked: hide the photo area unless an image is already attached
                        if (mUploadPath == null || mUploadPath.isNullOrEmpty()) requireView().findViewById<ConstraintLayout>(R.id.photo_layout_container)?.setVisibility(View.GONE)
                    }
                }
            })
        }

        // Avoids stacking a second show call when the photo button and the add tile are tapped in
        // quick succession. The tip text is set after show().
        if (!mProfileActionSheetDialog!!.isShowing) {
            mProfileActionSheetDialog!!.show()
            mProfileActionSheetDialog!!.setTips(requireContext().getString(R.string.upload_photo_tip_ex))
        }

    }


    /**
     * Replaces any earlier attachment: the new path is stored, its thumbnail is drawn into the add
     * tile, and the delete button is revealed.
     */
    override fun onSelectImage(path: String) {
        mUploadPath = path
        GlideImageLoader.loadLocalFileDrawable(context, mUploadPath, requireView().findViewById(R.id.action_image_add))
        requireView().findViewById<ImageView>(R.id.action_del_img).setVisibility(View.VISIBLE)
    }

    override fun showLoading() {
        // Send stays disabled while the overlay is up. hintLoading does not re-enable it;
        // resetView does.
        requireView().findViewById<LinearLayout>(R.id.LoadingView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.action_send).setEnabled(false)
    }

    override fun hintLoading() {
        if (requireView().findViewById<LinearLayout>(R.id.LoadingView) != null) {
            requireView().findViewById<LinearLayout>(R.id.LoadingView)?.setVisibility(View.GONE)
        }

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs after the saved view state has been restored, so clearing the text here
        // overrides any text the field restored. The flag is reset so the clear happens only once
        // per parameter change.
        if (requireView().findViewById<EmojiEditText>(R.id.content_edit) != null && resetEdit) {
            requireView().findViewById<EmojiEditText>(R.id.content_edit).setText("")
            resetEdit = false
        }
    }

    override fun resetView() {
        // The payload becomes 1, so a later setInputParams with a null payload still differs by
        // reference and triggers a text reset.
        mPayload = 1
        mUploadPath = null
        hintLoading()
        requireView().findViewById<TextView>(R.id.action_send).setEnabled(true)
    }


    override fun setInputParams(inputHint: String, imageEnable: Boolean) {
        // The two-argument form always passes a null payload.
        setInputParams(inputHint, imageEnable, null)
    }

    fun setInputParams(inputHint: String?, imageEnable: Boolean, payload: Any?) {
        LogUtil.d("app", "setInputParams() called with: inputHint = [${inputHint}], imageEnable = [${imageEnable}], payload = [${payload}]")
        this.mImageEnable = imageEnable
        // Example: the same hint and the same payload object leave the typed text in place. A new
        // hint, or a different payload object even if equal in value, sets resetEdit so the next
        // state restore clears the field.
        if (inputHint != mInputHint || mPayload !== payload) {
            mInputHint = inputHint
            resetEdit = true
        }
        mPayload = payload
    }

    override fun setPresenter(presenter: BasePresenter) {
    }

}

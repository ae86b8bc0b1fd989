/*
 * Screen for writing a tip-off: text, a contact phone, an address, a category, and either up to
 * nine images or one video. User edits are copied straight into PublishEditViewModel fields. The
 * activity observes the view model's LiveData to refresh the media preview list and the category
 * list, show the loading dialog and toasts, and close once publishing succeeds. onCreate runs
 * initView, bindObserve and initData in that order, so the adapters, the picker builder and
 * addActionImage exist before data is requested. Media picked by the user comes back through
 * onActivityResult, which sets the media type and hands the paths to the view model.
 */
package com.dalvetor.project.news.tipoff

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.dalvetor.project.R
import com.dalvetor.project.adapter.ImagePreViewRecyclerViewAdapter
import com.dalvetor.project.adapter.TipOffTypeRecyclerViewAdapter
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.KeyBoardUtil
import com.dalvetor.project.ui.V2Activity
import com.dalvetor.project.ui.WebViewActivity
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.ui.tools.VideoTxDialog
import com.dalvetor.project.utils.Glide4Engine
import com.dalvetor.project.utils.ResourcesUtil
import com.dalvetor.project.utils.afterTextChanged
import com.dalvetor.project.widget.SimpleTextWatcher
import com.dalvetor.project.widget.dk.ChangeAddressDialog
import kotlinx.android.synthetic.main.activity_publish_edit.*
import me.bzcoder.mediapicker.SmartMediaPicker

class PublishEditActivity : V2Activity() {

    companion object {
        /**
         * The default typeCode of -1 preselects no category, unless a category's code is also -1,
         * because bindObserve matches category codes against this extra.
         */
        @JvmOverloads
        fun start(context: Context, typeCode: Int = -1) {
            val intent = Intent(context, PublishEditActivity::class.java)
            intent.putExtra("typeCode", typeCode)
            context.startActivity(intent)
        }
    }

    private val viewModel by viewModels<PublishEditViewModel>()

    private lateinit var mediaPickerBuilder: SmartMediaPicker.Builder
    /**
     * Terms checkbox state: it starts ticked, choose_img toggles it, and onClick only submits
     * while it is true.
     */
    private var isChoose: Boolean = true

    private val imagePreViewRecyclerViewAdapter: ImagePreViewRecyclerViewAdapter by lazy {
        ImagePreViewRecyclerViewAdapter()
    }
    private val typeRecyclerViewAdapter: TipOffTypeRecyclerViewAdapter by lazy {
        TipOffTypeRecyclerViewAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the soft keyboard hidden when the screen first opens, even though it has text
        // fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        setContentView(R.layout.activity_publish_edit)

        setSupportActionBar(toolbar)

        toolbar.setPadding(0, 0, DeviceUtil.dp2px(this, 8F), 0)

        initView()
        bindObserve()
        initData()
    }

    fun initView() {
        // The builder is kept and its selection limits are reset on each showSelectorUI call. The
        // video length limit is 3 * 60 * 1000 = 180000 ms, three minutes, and the
        // Integer.MAX_VALUE height and width leave image dimensions unrestricted.
        mediaPickerBuilder = SmartMediaPicker.builder(this).withCountable(true)
                .withMaxVideoLength(3 * 60 * 1000)
                .withMaxVideoSize(100)
                .withMaxHeight(Integer.MAX_VALUE)
                .withMaxWidth(Integer.MAX_VALUE).withMaxImageSize(10)
                .withIsMirror(false)
                .withImageEngine(Glide4Engine())
        viewModel.addActionImage = ResourcesUtil.getUriFromDrawableRes(this,R.drawable.ic_add_img).toString()
        contentTextInputLayout.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                viewModel.content = s.toString()
            }
        })
        phoneEditText.editText?.afterTextChanged { viewModel.phone = it }
        phoneEditText.editText?.setText(MasterManager.getInteractor().getUsername())

        // An IMG tile opens the gallery at the tapped position over the full path list. A VIDEO
        // tile plays the first path, since at most one video is allowed. The ACTION tile is the
        // add button and opens the picker. item!! throws if the adapter returns null.
        imagePreViewRecyclerViewAdapter.setOnItemClickListener { adapter, view, position ->
            val item: PublishEditImagePreViewBean? = adapter.getItem(position) as PublishEditImagePreViewBean?
            when (item!!.type) {
                PublishEditImagePreViewBean.Type.IMG -> {
                    previewImages(viewModel.getPreImgOrVideoPathList(), position)
                }
                PublishEditImagePreViewBean.Type.VIDEO -> {
                    previewVideo2(viewModel.getPreImgOrVideoPathList()[0])
                }
                PublishEditImagePreViewBean.Type.ACTION -> {
                    showSelectorUI()
                }
                else -> {

                }
            }
        }

        // The delete icon removes by adapter position, and the view model then posts a new list to
        // mediaPathLiveData, which replaces the adapter data.
        imagePreViewRecyclerViewAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.delPreViewImageView -> {
                    viewModel.removeMediaPath(position)
                }
            }
        }

        imagePreViewRecyclerView.adapter = imagePreViewRecyclerViewAdapter

        // The selection is stored as an index into the list last delivered by tipOffTypeLiveData,
        // not as a category code.
        typeRecyclerViewAdapter.setOnItemClickListener { adapter, view, position ->
            typeRecyclerViewAdapter.setSelect(position)
            viewModel.selectTypeIndex = position
        }

        // Row wrapping lets the category chips flow onto further lines, left-aligned.
        val layoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            alignItems = AlignItems.CENTER
            justifyContent = JustifyContent.FLEX_START
        }
        publishTypeRecyclerView.layoutManager = layoutManager
        publishTypeRecyclerView.adapter = typeRecyclerViewAdapter
        //爆料协议
        account_protocol.setOnClickListener {
            // Both terms links open the tip-off terms page.
            WebViewActivity.startActivity(this, ServerUrlConfig.PRIVACY_POLICY_URL_BAOLIAO)
        }
        account_protocol_two.setOnClickListener {
            WebViewActivity.startActivity(this, ServerUrlConfig.PRIVACY_POLICY_URL_BAOLIAO)
        }
        //点击同意
        choose_img.setOnClickListener {
            // The icon is switched before the flag flips, so unticking shows icon_choose_false and
            // isChoose becomes false.
            if (isChoose) {
                choose_img.setBackgroundResource(R.mipmap.icon_choose_false)
            } else {
                choose_img.setBackgroundResource(R.mipmap.icon_choose_true)
            }
            isChoose = !isChoose
        }
    }

    /**
     * The limits follow the media already chosen. With nothing chosen (ACTION), up to 9 images or
     * 1 video are allowed. After images, only more images (video 0). After a video, only a video
     * (images 0).
     */
    private fun showSelectorUI() {
        when (viewModel.type) {
            PublishEditImagePreViewBean.Type.ACTION -> {
                mediaPickerBuilder.withMaxImageSelectable(9)
                        .withMaxVideoSelectable(1)
            }
            PublishEditImagePreViewBean.Type.IMG -> {
                mediaPickerBuilder.withMaxImageSelectable(9)
                        .withMaxVideoSelectable(0)
            }
            PublishEditImagePreViewBean.Type.VIDEO -> {
                mediaPickerBuilder.withMaxImageSelectable(0)
                        .withMaxVideoSelectable(1)
            }
        }

        mediaPickerBuilder.build().show()
    }

    private fun bindObserve() {
        // it!! throws if null is ever posted.
        viewModel.mediaPathLiveData.observe(this) {
            imagePreViewRecyclerViewAdapter.replaceData(it!!)
        }

        viewModel.tipOffTypeLiveData.observe(this) {
            typeRecyclerViewAdapter.replaceData(it)

            // Preselects the category whose code equals the typeCode extra. There is no break, so
            // if several codes match, the last one wins.
            for (i in it.indices) {
                if (it[i].code == intent.getIntExtra("typeCode", -1)) {
                    typeRecyclerViewAdapter.setSelect(i)
                    viewModel.selectTypeIndex = i
                }
            }
        }

        viewModel.showLoading.observe(this) {
            if (it) showLoadingDialog("") else dismissLoadingDialog()
        }

        // Only true closes the screen. A false value leaves the form open for another try.
        viewModel.publishOk.observe(this) {
            if (it) finish()
        }

        viewModel.viewMessageLiveData.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun previewVideo2(path: String) {
        // Reuses a dialog already registered under the class-name tag. The isAdded check keeps a
        // double tap from showing it twice.
        val videoPrev = supportFragmentManager.findFragmentByTag(VideoTxDialog::class.java.name).let {
            if (it !is VideoTxDialog) {
                VideoTxDialog()
            } else {
                it
            }
        }
        if (!videoPrev.isAdded) {
            videoPrev.arguments = Bundle().apply {
                putString("videoPath", path)
            }
            videoPrev.show(supportFragmentManager, VideoTxDialog::class.java.name)
        }
    }

    fun initData() {
        viewModel.getAddActionImageItem()
        viewModel.getPublishType()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.sendTextView -> {
               // Submitting needs both the ticked terms and a login. When logged out, the login
               // screen opens and submit is not called, so the user must tap send again
               // afterwards.
               if(isChoose){
                   if (MasterManager.getInteractor().isLogin) {
                       viewModel.submit()
                       KeyBoardUtil.closeKeybord(this)
                   } else {
                       LoginUI.startActivity(this)

                   }
               }else{
                   Toast.makeText(this,"请阅读并勾选报料条款",Toast.LENGTH_LONG).show()
               }

            }
            R.id.localButton, R.id.addressTtextView -> {
                val dialog = ChangeAddressDialog(this)
                // The address is shown as "province - city - area", for example "P - C - A", and
                // the three parts are copied into the view model separately.
                dialog.setAddresskListener(ChangeAddressDialog.OnAddressCListener { province, city, area ->
                    addressTtextView.text = "%s - %s - %s".format(province, city, area)
                    viewModel.province = province
                    viewModel.city = city
                    viewModel.area = area
                })
                dialog.show()
            }
            R.id.back_textView -> {
                finish()
            }
            R.id.account_protocol -> {
                WebViewActivity.startActivity(this, ServerUrlConfig.USER_AGREEMENT_URL)
            }
            R.id.account_protocol_two -> {
                WebViewActivity.startActivity(this, ServerUrlConfig.USER_AGREEMENT_URL)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The picker result is ignored when it is empty, such as on cancel. The type is taken from
        // the first file's MIME only. A MIME with neither "image" nor "video" keeps the previous
        // type but still adds the paths, and a null MIME drops the whole selection.
        val images = SmartMediaPicker.getResultData(this, requestCode, resultCode, data)
        if (images.isNotEmpty()) {
            val mimeType = SmartMediaPicker.getFileType(images[0])
            if (null != mimeType) {
                if (mimeType.contains("image")) {
                    viewModel.type = PublishEditImagePreViewBean.Type.IMG
                } else if (mimeType.contains("video")) {
                    viewModel.type = PublishEditImagePreViewBean.Type.VIDEO
                }
                viewModel.addMediaPath(images)
            }
        }
    }

}

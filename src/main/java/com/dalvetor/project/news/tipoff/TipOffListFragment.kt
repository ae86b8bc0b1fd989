/*
 * Shows a pull-to-refresh list of tip-off entries and routes taps on them to detail, topic, link,
 * share, heat and login screens. The arguments that newInstance stores are copied into the
 * fragment's own view model in onActivityCreated. initViews then wires the adapter, the recycler,
 * the pull handler and three LiveData observers. A change of content-type index in the
 * activity-scoped view model sets the filter and reloads. Each list emission replaces the adapter
 * data, and each load message becomes a toast.
 */
package com.dalvetor.project.news.tipoff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.entity.TipOffInfo
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.model.utils.share.ShareUtils
import com.dalvetor.project.ui.ContentActivity
import com.dalvetor.project.ui.V2Activity
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.ui.share.ShareContract
import com.dalvetor.project.ui.tools.VideoTxDialog
import com.dalvetor.project.widget.PtrV2ClassFrameLayout
import com.dalvetor.project.widget.rcv.RecyclerViewNoBugLinearLayoutManager
import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

class TipOffListFragment : BaseFragment() {

    private val viewModel: TipOffListViewModel by viewModels()
    /**
     * Scoped to the host activity, so the selected type index is shared with every fragment under
     * that activity that observes it.
     */
    private val tipOffContentTypeViewModel: TipOffContentTypeViewModel by activityViewModels()
    private var isHome = false

    private var isFirstOnResume = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment must be created through newInstance: each of these casts is non-null, so a
        // missing arguments bundle or key throws here.
        viewModel.listType = arguments?.getSerializable(KEY_TYPE) as ListType
        viewModel.newType = arguments?.getSerializable(KEY_NEWTYPE) as Int
        isHome = arguments?.getSerializable(KEY_HOME) as Boolean
    }

    override fun initViews(contentView: View) {
        val adapter = TipOffListAdapter()
        adapter.mediaClickListener = object : TipOffListAdapter.MediaClickListener {

            override fun onClickVideo(info: TipOffInfo) {
                // Only the first attachment's url is played.
                previewVideo2(info.attaches[0].url)
            }

            override fun onClickNineGrideImg(urls: List<String>, position: Int) {
                previewImages(
                    urls, position
                )
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.data.isNullOrEmpty()) return@setOnItemClickListener
            var info: TipOffInfo = adapter.data[position] as TipOffInfo
            TipoffDetailUI.start(view.context, info.id)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.hot_name -> {
                    val adpterInfo = adapter.data[position] as TipOffInfo
                    val name = adpterInfo.contentTypeString
                    val bundle = Bundle()
                    // The topic screen's title is the type name with "#" in front, so a name of
                    // "Local" gives "#Local". The numeric content type goes under "tag".
                    bundle.putString("title", "#$name")
                    bundle.putString("isNeedShow", "show")
                    bundle.putInt("tag", adpterInfo.contentType)
                    ContentActivity.startActivity(
                        context,
                        TabMainTipOffFrag::class.java,
                        bundle
                    )
                }

                R.id.textView58_detail -> {
                    val infoD = adapter.data[position] as TipOffInfo
                    InternalLinksTool.gotoLink(context, infoD.generalizeUrl)
                }

                R.id.imageView31 -> {

                    val infoShare = adapter.data[position] as TipOffInfo
                    val shareInfo = ShareInfo()
                    shareInfo.title = infoShare.creatorNickname
                    shareInfo.description = infoShare.content
                    // In both branches the share image is ShareUtils.DEFAULT_IMAGE_URL, and it is
                    // set only when the entry has at least one attachment. Otherwise imageUrl
                    // keeps whatever ShareInfo starts with.
                    if (infoShare.isVideo == 2) {
                        if (infoShare.attaches.isNotEmpty()) {
                            val videoUrl =
                                ImageUrlBuilder.createVideoUrl(infoShare.attaches[0].url)
                            val url = String.format(
                                "%s?vframe/jpg/offset/0/w/%s/h/%s",
                                videoUrl, 0,
                                0
                            )
                            shareInfo.imageUrl = ShareUtils.DEFAULT_IMAGE_URL
                        }
                    } else {
                        if (infoShare.attaches.isNotEmpty()) {
                            shareInfo.imageUrl = ShareUtils.DEFAULT_IMAGE_URL
                        }
                    }
                    shareInfo.href = ShareUtils.getTipOffSharUrl(infoShare.id)
                    shareInfo.targedId = infoShare.id
                    shareInfo.srcName = "线索分享"
                    shareInfo.srcType = ShareContract.SHARE_TYPE.BROKE_NEWS_LIST
                    shareInfo.target = adapter.data[position]
                    // The listener stays null when the fragment has no context, and the share
                    // dialog is still shown with a null listener.
                    var listener: CustomPlatformActionListener? = null
                    if (context != null) {
                        listener =
                            CustomPlatformActionListener(requireContext(), null, shareInfo)
                    }
                    (activity as V2Activity).showShareDialog(shareInfo, listener)
                }

                R.id.textView59 -> {
                    // Heat is keyed by adapter position, so it relies on the adapter holding the
                    // same list, in the same order, that the view model last emitted.
                    if (MasterManager.getInteractor().isLogin) {
                        viewModel.heat(position)
                    } else {
                        LoginUI.startActivity(context)
                    }
                }

                R.id.textView60 -> {
                    if (MasterManager.getInteractor().isLogin) {

                    } else {
                        LoginUI.startActivity(context)
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.tipOffListRecyelerView).apply {

            // Vertical, non-reversed layout.
            this.layoutManager = RecyclerViewNoBugLinearLayoutManager(this@TipOffListFragment.context, LinearLayoutManager.VERTICAL, false)
            // The recycler is passed as the parent for inflating the empty layout, so the empty
            // view shows whenever the adapter has no data.
            adapter.setEmptyView(
                R.layout.view_empty_ex, requireView().findViewById<RecyclerView>(
                    R.id.tipOffListRecyelerView
                )
            )
        }


        requireView().findViewById<RecyclerView>(R.id.tipOffListRecyelerView).adapter = adapter

        requireView().findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout1).apply {

            setPtrHandler(object : PtrDefaultHandler2() {

                // The load-more indicator is closed after a fixed 500 ms, whether or not getTipOff
                // has finished. The same holds for refresh below.
                override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                    viewModel.getTipOff()
                    frame?.postDelayed({ frame.refreshComplete() }, 500)
                }

                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    viewModel.refreshData()
                    frame?.postDelayed({ frame.refreshComplete() }, 500)
                }
            })
        }


        // LiveData sends the current value on observe, so an index that is already set triggers a
        // load as soon as the view is created.
        tipOffContentTypeViewModel.currentTypeIndex.observe(viewLifecycleOwner, Observer {
            // On the home list the filter is always -1, whatever the index. Elsewhere the index
            // picks a type, so index 2 uses contentTypes[2].code. The index must therefore lie
            // within contentTypes.
            val typeCode = if (isHome) {
                -1
            } else {
                tipOffContentTypeViewModel.contentTypes[it].code
            }
            // The filter is set before refreshData so the reload uses the new type.
            viewModel.contentType = typeCode
            viewModel.refreshData()
        })

        viewModel.tipOffInfos.observe(viewLifecycleOwner, Observer {

            // Each emission replaces the whole list instead of appending to it, so every emitted
            // list must already contain all the pages loaded so far.
            adapter.replaceData(it)
        })

        viewModel.loadMessage.observe(viewLifecycleOwner, Observer {

            showToast(it)
        })


    }

    override fun initListeners() {
    }

    override fun initDatas() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.tip_off_list_fragment, container, false)


    /**
     * A dialog already registered under the class-name tag is reused, and show runs only when that
     * dialog is not added. Repeated taps therefore open at most one player.
     */
    fun previewVideo2(path: String) {
        val fragment = childFragmentManager.findFragmentByTag(VideoTxDialog::class.java.name)

        val dialog: VideoTxDialog = if (fragment is VideoTxDialog) {
            fragment
        } else {
            VideoTxDialog()
        }
        if (!dialog.isAdded) {
            val bundle = Bundle()
            // The raw path is turned into a playable url with createVideoUrl before being passed
            // under "videoPath".
            bundle.putString("videoPath", ImageUrlBuilder.createVideoUrl(path))
            dialog.arguments = bundle
            dialog.show(
                childFragmentManager,
                VideoTxDialog::class.java.name
            )
        }
    }

    /**
     * Stored in the arguments and copied to the view model's listType.
     */
    enum class ListType {
        FOCUS, HOTEST
    }

    companion object {

        private val KEY_TYPE = "listType"
        private val KEY_NEWTYPE = "newType"
        private val KEY_HOME = "isHome"

        /**
         * Each value is stored as Serializable under the keys that onActivityCreated reads back,
         * so the keys here and there must stay in step.
         */
        @JvmStatic
        fun newInstance(listType: ListType, newType: Int, isHome: Boolean): TipOffListFragment {
            return TipOffListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_TYPE, listType)
                    putSerializable(KEY_NEWTYPE, newType)
                    putSerializable(KEY_HOME, isHome)
                }
            }
        }
    }
}

/*
 * Shows a list of promo items, passed in through the fragment's arguments, as rows with a rounded
 * cover image and a marquee title. initDatas reads the parcelable list under "AllListUI" into
 * tapData, gives that same list to the nested Adapter and starts the pull-to-refresh animation,
 * which fetches nothing. A tap looks up the item at that position in tapData and opens its appLink
 * through InternalLinksTool. initViews must run before initDatas, because initDatas dereferences
 * mAdapter with !!.
 */
package com.dalvetor.project.news.article.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.index.home.TabMainViewModel
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.entity.PromoItem
import com.dalvetor.project.model.interactors.LiveModel
import com.dalvetor.project.model.interactors.impl.LiveManager
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder
import com.dalvetor.project.views.RatioImageView
import com.dalvetor.project.widget.CustomerMarqueeView
import com.dalvetor.project.widget.PtrV2ClassFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

class TopicPushListNew : BaseFragment() {
    private var mModel: LiveModel? = null
    /**
     * The activity is the owner, so every fragment in the same activity gets this same view model
     * instance.
     */
    private val tabMainUIViewModel: TabMainViewModel by viewModels({ requireActivity() })

    var mAdapter: Adapter? = null
    var isFirst = true
    /**
     * Click handling indexes into this list by adapter position, so it has to stay the list the
     * adapter was given or taps would open the wrong item.
     */
    var tapData: List<PromoItem> = mutableListOf()

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(R.layout.frag_adpater_base_list, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initViews(contentView: View) {
        mAdapter = Adapter()
        view!!.findViewById<RecyclerView>(R.id.recycler_view).setAdapter(mAdapter)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val mLayoutManager = recyclerView.getLayoutManager()
        mAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<Any?> {
            override fun onItemClick(position: Int, item: Any?) {

                // The position maps straight into tapData because initDatas passes tapData itself
                // to setData.
                InternalLinksTool.gotoLink(context, tapData.get(position).appLink)
            }
        })
    }

    override fun initListeners() {

        val ptrFrameLayout = view!!.findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout)

        // Nothing is loaded here; the refresh indicator is simply closed after a second
        ptrFrameLayout.setPtrHandler(object : PtrDefaultHandler2() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // The indicator closes after 1000 ms, and inside the Runnable frame is known
                // non-null because of the ?. guard.
                frame?.postDelayed(Runnable { frame.refreshComplete() }, 1000L)
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                // Load-more records a stats event under the live-list preset and then closes the
                // indicator the same way, without loading another page.
                StatUtils.addLoadMoreEvent(StatUtils.Preset.LIST_LIVE)
                frame?.postDelayed(Runnable { frame.refreshComplete() }, 1000L)
            }
        })
    }

    override fun initDatas() {
        mModel = LiveManager.createLiveModel()
        val ptrFrameLayout = view!!.findViewById<PtrV2ClassFrameLayout>(R.id.ptr_layout);
        // This only plays the refresh indicator; the handler set in initListeners closes it a
        // second later.
        ptrFrameLayout.autoRefresh()
        try {
            // If the arguments or the key are missing, requireArguments or !! throws, and the
            // catch falls back to an empty list so the adapter shows no rows.
            tapData = requireArguments().getParcelableArrayList<PromoItem>("AllListUI")!!
        } catch (e: Exception) {
            tapData = mutableListOf()
        }
        mAdapter!!.setData(tapData)
        mAdapter!!.notifyDataSetChanged()
    }

    class Adapter : BaseRecyclerViewAdapter<PromoItem>() {
        private var select: Int = 0
        private var width: Int = 0

        override fun createItem(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            var v = LayoutInflater.from(parent.context).inflate(R.layout.item_promo_topic_3, parent, false)
            return SourceHolder(v)
        }

        override fun bindData(holder: BaseRecyclerViewHolder, position: Int) {
            val itemHolder = holder as SourceHolder
            val itemD = getItemData(position)
            // getItemData is read as nullable, so imageUrl and title are taken with ?. and may
            // reach the URL builder and setText as null.
            var mUrl = ImageUrlBuilder.getSpecifiedImageUrl(itemD?.imageUrl, 1, 180, 0)
            LogUtil.e("lbt_url", mUrl)
            GlideImageLoader.loadRoundImageWithFixedSize(itemHolder.mImageView.context, mUrl,
                    itemHolder.mImageView, R.drawable.ic_default, 4)
            itemHolder.article_title.setText(itemD?.title)
        }

        fun setSelect(select: Int) {
            this.select = select
            notifyDataSetChanged()
        }

    }

    /**
     * Looks up the title and cover views once for each inflated row, so bindData only has to set
     * their content.
     */
    private class SourceHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        override fun getView(): View {
            return itemView
        }

        var article_title: CustomerMarqueeView = itemView.findViewById(R.id.article_title)
        var mImageView: RatioImageView = itemView.findViewById(R.id.topic_cover)


    }
}

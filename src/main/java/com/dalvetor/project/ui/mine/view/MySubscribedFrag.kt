/*
 * Shows the user's subscribed items in three tabs, each holding one kind of item, and lets them be
 * opened or unsubscribed. The list loads through the presenter: selecting a tab passes the tab
 * position to setSubType, and loadMoreData and refresh delegate paging to it. The adapter picks a
 * holder from each item's listType (-1, 0 or 1) and wires row taps to that kind's detail screen.
 * Unsubscribe taps in the two club-style holders set the shared type field, then reach the
 * listener built in getAdapter, which fills and shows a bottom sheet whose confirm button calls
 * notFollowZ or notFollowClub. mPresenter is set only through setPresenter, and most calls on it
 * use !!, so it must be set before tabs are selected, the list loads or a dialog is confirmed.
 */
package com.dalvetor.project.ui.mine.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.liang.jtablayout.tab.Tab
import com.liang.widget.JTabLayout
import com.dalvetor.project.R
import com.dalvetor.project.club.view.ClubIndexFrag2
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.home.NewsGroupInfo
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.news.article.holder.ItemSubscribedNewsGroup
import com.dalvetor.project.news.article.view.NewsGroupDetailUI
import com.dalvetor.project.news.article.view.TopicInfoFrag
import com.dalvetor.project.ui.BaseListFragment
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder
import com.dalvetor.project.ui.ContentActivity
import com.dalvetor.project.ui.mine.MySubscribedNewsGroupContract
import com.dalvetor.project.ui.mine.presenter.MySubscribedNewsGroupPrst
import com.dalvetor.project.utils.commentOrLookCount
import com.dalvetor.project.widget.V2EmptyView

class MySubscribedFrag : BaseListFragment<NewsGroupInfo, MySubscribedNewsGroupContract.Presenter>(), MySubscribedNewsGroupContract.View {


    /**
     * Mode flag with values -1, 0 and 1, the same values as listType and the view types. Tab
     * selection, createItem and both unsubscribe views write it; the unsubscribe listener reads it
     * to choose the hint text and the presenter call. The default of -1 matches the first tab.
     */
    var type: Int = -1

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frag_my_subscribed, container, false)
    }

    override fun iniPresenter() {
        // The new presenter is not stored here; the fragment keeps it only when setPresenter is
        // called.
        MySubscribedNewsGroupPrst(this)
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)
        contentView.findViewById<View>(com.tvs.metoo.R.id.app_bar_layout).visibility = View.VISIBLE
        mToolbar?.setTitle(R.string.mine_my_news_group_subscribe)
        initAppbar()
        // Runs after setTitle so the event carries the toolbar title; with no toolbar the title
        // string becomes "null".
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM, mToolbar?.title.toString())
        val tabLayout = contentView.findViewById<JTabLayout>(R.id.include2)
        // The order tabs are added fixes their positions 0, 1 and 2, which onTabSelected sends to
        // the presenter and maps to type.
        tabLayout.addTab(tabLayout.newTab().setTitle("专题"))
        tabLayout.addTab(tabLayout.newTab().setTitle("俱乐部"))
        tabLayout.addTab(tabLayout.newTab().setTitle("新闻组"))
        tabLayout.addOnTabSelectedListener(object : JTabLayout.BaseOnTabSelectedListener<Tab> {
            override fun onTabSelected(tab: Tab) {
                // Position maps to type as 0 to -1, 1 to 0 and 2 to 1. For example, selecting the
                // second tab sends 1 to setSubType and sets type to 0, the club value.
                mPresenter!!.setSubType(tab.position)
                if (tab.position == 1) {
                    type = 0
                } else if (tab.position == 0) {
                    type = -1
                } else {
                    type = 1
                }
            }

            // Reselecting or leaving a tab does nothing, so tapping the current tab again does not
            // reload.
            override fun onTabReselected(tab: Tab) {

            }

            override fun onTabUnselected(tab: Tab) {

            }
        })
        mRecyclerView.emptyView = V2EmptyView(requireContext())
    }

    override fun getAdapter(): BaseRecyclerViewAdapter<NewsGroupInfo> {
        // One dialog and its views are built per adapter and reused for every unsubscribe tap;
        // each tap replaces the confirm and cancel listeners, so earlier taps leave no stale
        // handlers.
        val adapter = Adapter()
        val contentView = layoutInflater.inflate(R.layout.layout_bottom_sheet_dialot_1, null)
        val dialog = BottomSheetDialog(requireContext())
        val tvHint: TextView = contentView.findViewById<TextView>(R.id.textView71)
        dialog.setContentView(contentView)
        // Clears the bottom sheet container's background so only the inflated layout's own
        // background shows.
        dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(resources.getColor(android.R.color.transparent))
        adapter.setListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view.id == R.id.textView68) {
                    // Captures type at tap time, so a later change of type while the dialog is
                    // open does not change which presenter call confirm makes.
                    val tappedType = type
                    // Type -1 gets the topic hint; any other value, 0 or 1, gets the club hint.
                    if (type == -1) {
                        tvHint.setText("取消关注后，将不会再收到该专题消息推送您确定要取消关注吗？")
                    } else {
                        tvHint.setText("取消关注后，将不会再收到该俱乐部消息推送您确定要取消关注吗？")
                    }
                    contentView.findViewById<View>(R.id.textView69).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // the tag of the tapped unsubscribe view holds the id
                            if (tappedType == -1) {
                                // view is the tapped unsubscribe view, not the confirm button v,
                                // so its tag holds the item id stored in setView.
                                mPresenter!!.notFollowZ((view.tag).toString())
                            } else {
                                mPresenter!!.notFollowClub((view.tag).toString())
                            }
                            dialog.dismiss()
                        }
                    })
                    // Cancel only closes the dialog; nothing is sent to the presenter.
                    contentView.findViewById<View>(R.id.textView70).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                }
            }
        })
        return adapter
    }

    override fun loadMoreData() {
        mPresenter!!.loadMore()
    }

    override fun refresh() {
        mPresenter!!.refresh()
    }

    override fun getListSize(size: Int) {
        TODO("Not yet implemented")
    }

    var mPresenter: MySubscribedNewsGroupContract.Presenter? = null
    override fun setPresenter(presenter: MySubscribedNewsGroupContract.Presenter?) {
        mPresenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter with the view; the ?. skips this when no presenter was ever set.
        mPresenter?.release()
    }

    inner class Adapter : BaseRecyclerViewAdapter<NewsGroupInfo>() {
        private var listener: View.OnClickListener? = null
        fun setListener(l: View.OnClickListener?) {
            listener = l
        }

        override fun getItemViewType(position: Int): Int {
            val item = mData[position]
            // The item must be non-null, and its listType chooses the holder created in
            // createItem.
            return item!!.listType
        }

        override fun createItem(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder? {
            // Creating a holder also overwrites type with its view type; the unsubscribe views set
            // type to their own item type when tapped.
            type = viewType
            when (viewType) {
                -1 -> {
                    //专题进入专题详情页
                    return ClubListAdapterViewHolderItem(layoutInflater.inflate(R.layout.item_club_list_of_sub, parent, false))

                }
                0 -> {
                    //俱乐部进入俱乐部详情页
                    return ClubListAdapterViewHolder(layoutInflater.inflate(R.layout.item_club_list_of_sub, parent, false));

                }
                1 -> {
                    //新闻组进入新闻组详情页
                    return ItemSubscribedNewsGroup(LayoutInflater.from(parent.context).inflate(R.layout.item_subscribed_news_group, parent, false))
                }
            }
            // Any view type other than -1, 0 or 1 gets no holder.
            return null
        }

        override fun bindData(holder: BaseRecyclerViewHolder, position: Int) {
            val itemData = getItemData(position)
            // Holders are told apart by class, so each kind gets its own binding and tap target
            // whatever the current tab.
            if (holder is ClubListAdapterViewHolder) {
                holder.setView(itemData)
                holder.itemView.setOnClickListener {
                    // Club rows open the club screen with the item id.
                    ClubIndexFrag2.startAct(context, itemData.id)
                }
            } else if (holder is ItemSubscribedNewsGroup) {
                holder.update(itemData)
                holder.itemView.setOnClickListener {
                    NewsGroupDetailUI.start(context, itemData.latestInfo)
                    // The browse call runs after the news group detail screen starts.
                    mPresenter!!.browse(itemData)
                }
            } else if (holder is ClubListAdapterViewHolderItem) {
                holder.setView(itemData)
                holder.itemView.setOnClickListener {
                    // Topic rows open TopicInfoFrag inside ContentActivity, passing the item id
                    // under the "id" key.
                    Bundle().apply {
                        putString("id", itemData.id)
                        ContentActivity.startActivityForResult(activity, TopicInfoFrag::class.java, this)
                    }
                }
            }
        }

        inner class ClubListAdapterViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
            override fun getView(): View {
                return this.itemView
            }

            /**
             * This holder shares its layout with ClubListAdapterViewHolderItem, so both find the
             * same view ids.
             */
            private val clubIcon = itemView.findViewById<ImageView>(R.id.imageView37)
            private val clubName = itemView.findViewById<TextView>(R.id.textView66)
            private val clubSubNum = itemView.findViewById<TextView>(R.id.textView67)
            private val unSubTextView = itemView.findViewById<TextView>(R.id.textView68)

            fun setView(newsGroupInfo: NewsGroupInfo?) {
                // Club icons load as circles; topic icons load at a fixed size.
                GlideImageLoader.loadCircleImage(context, newsGroupInfo!!.icon, clubIcon)
                clubName.text = newsGroupInfo.name
                // commentOrLookCount writes the formatted count into clubSubNum, and the next line
                // appends the suffix to that text.
                commentOrLookCount(clubSubNum, newsGroupInfo.subscribe.toLong())
                clubSubNum.text = clubSubNum.text.toString() + "人关注"
                // The id kept in the tag is what the dialog's confirm passes to the presenter.
                unSubTextView.tag = newsGroupInfo.id
                unSubTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Setting type to 0 before calling the listener sends this tap down the
                        // club branch, with the club hint and notFollowClub.
                        type = 0
                        // The listener must be set through setListener before a row is tapped;
                        // getAdapter sets it before returning the adapter.
                        listener!!.onClick(v)
                    }
                })
            }
        }

        inner class ClubListAdapterViewHolderItem(itemView: View) : BaseRecyclerViewHolder(itemView) {

            override fun getView(): View {
                return this.itemView
            }

            private val clubIcon: ImageView = itemView.findViewById<ImageView>(R.id.imageView37)
            private val clubName: TextView = itemView.findViewById<TextView>(R.id.textView66)
            private val clubSubNum: TextView = itemView.findViewById<TextView>(R.id.textView67)
            private val unSubTextView: TextView = itemView.findViewById<TextView>(R.id.textView68)

            @SuppressLint("SetTextI18n")
            fun setView(newsGroupInfo: NewsGroupInfo?) {
                // Sets the unsubscribe view visible on each bind.
                unSubTextView.visibility = View.VISIBLE
                GlideImageLoader.loadImageWithFixedSize(context, newsGroupInfo!!.icon, clubIcon)
                clubName.text = newsGroupInfo.name
                commentOrLookCount(clubSubNum, newsGroupInfo.subscribe.toLong())
                clubSubNum.text = clubSubNum.text.toString() + "人关注"
                // The text shown ends as the raw subscribe number with the suffix, replacing what
                // the two lines above wrote.
                clubSubNum.text = newsGroupInfo.subscribe.toString() + "人关注"
                unSubTextView.tag = newsGroupInfo.id
                unSubTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Setting type to -1 sends this tap down the topic branch, with the topic
                        // hint and notFollowZ.
                        type = -1
                        listener!!.onClick(v)
                    }
                })
            }
        }
    }
}

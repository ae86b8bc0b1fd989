/*
 * Shows the user's subscribed news groups as a list, and asks for confirmation in a bottom sheet
 * before unsubscribing from one row. BaseListFragment drives the list: refresh and loadMoreData
 * forward to the presenter, and getListSize gets the item count and shows or hides the empty
 * layout. The presenter reaches this view only through setPresenter. AboutMyTabEvent posts on
 * EventBus trigger a reload, and a click on the empty layout posts one of its own. Every row sends
 * its unsubscribe click to one listener built in getAdapter, which reads the row id from the
 * button tag and picks the call from the shared type field.
 */
package com.dalvetor.project.ui.mine.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.domain.home.NewsGroupInfo
import com.dalvetor.project.model.event.AboutMyTabEvent
import com.dalvetor.project.news.article.view.TopicInfoFrag
import com.dalvetor.project.ui.BaseListFragment
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder
import com.dalvetor.project.ui.ContentActivity
import com.dalvetor.project.ui.mine.MySubscribedNewsGroupContract
import com.dalvetor.project.ui.mine.presenter.MySubscribedNewsGroupPrst
import com.dalvetor.project.widget.V2EmptyView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MySubscribedOnlySpecialFrag  : BaseListFragment<NewsGroupInfo, MySubscribedNewsGroupContract.Presenter>(),MySubscribedNewsGroupContract.View {
    /**
     * Assigned only in setPresenter, and force-unwrapped by refresh, loadMoreData and the
     * unsubscribe confirmation, so those calls need the presenter to be set first.
     */
    var mPresenter: MySubscribedNewsGroupContract.Presenter? = null
    /**
     * Selects the dialog text and the unsubscribe call: -1 gives the topic wording and notFollowZ,
     * and any other value gives the club wording and notFollowClub. initViews sets it to 0, and
     * createItem then overwrites it with each new view type.
     */
    var type = -1

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val view: View = inflater.inflate(R.layout.frag_my_subscribed_only_special, container, false);
        // Kept in a field so that getListSize can toggle it after the presenter reports a count.
        empty_layout=view.findViewById<View>(com.tvs.metoo.R.id.empty_layout) as V2EmptyView?
        empty_layout?.setIcon(R.drawable.icon_no_data_new_add)
        empty_layout?.setTip("订阅后可在这里看到它们的动态信息哦")
        empty_layout?.setBigTip("您还没有关注任何经视号")
        empty_layout?.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                // Posts AboutMyTabEvent(1) to any subscriber. onEventMainThread here reloads only
                // on the three constants it checks.
                var event = AboutMyTabEvent(1)
                EventBus.getDefault().post(event)
            }
        })
     return view
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so refresh requests arrive for the fragment's
        // whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Events 2, 3 and 4 reload the list
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AboutMyTabEvent) {
        if(event.what==AboutMyTabEvent.WHAT_ADD_Follow){
            refresh()
        }
        if(event.what==AboutMyTabEvent.WHAT_ADD_Follow_False){
            refresh()
        }
        if(event.what==AboutMyTabEvent.LoginSucce){
            refresh()
        }
    }

    override fun iniPresenter() {
        // The new presenter is not stored here, so mPresenter stays null until setPresenter is
        // called.
        MySubscribedNewsGroupPrst(this)
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)

        type=0

        // This empty view belongs to the RecyclerView and is separate from empty_layout, which
        // getListSize controls.
        mRecyclerView.setEmptyView(V2EmptyView(requireContext()))
    }
    /**
     * 获取adapter
     */
    override fun getAdapter(): BaseRecyclerViewAdapter<NewsGroupInfo>? {
        // One adapter, one dialog and one listener are shared by all rows, so the bottom sheet is
        // reused for every unsubscribe prompt.
        var adapter = Adapter();
        val bottomSheetDialogView: View = layoutInflater.inflate(R.layout.layout_bottom_sheet_dialot_1,null)
        val dialog = BottomSheetDialog(requireContext())


        val textView71: TextView = bottomSheetDialogView.findViewById(R.id.textView71)
        dialog.setContentView(bottomSheetDialogView)

        // Makes the sheet container transparent so that only the inflated layout's own background
        // shows.
        val parent = dialog.delegate.findViewById<View?>(R.id.design_bottom_sheet)
        if (parent != null) {
            parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
        }

//定义点击事件
        adapter.listener=object :View.OnClickListener{
            override fun onClick(view: View) {
                // The listener acts only on the row's unsubscribe button. setView puts that row's
                // news group id in the button's tag.
                if (view.id==R.id.textView68){
                    if (type==-1){
                        textView71.setText("取消关注后，将不会再收到该专题消息推送您确定要取消关注吗？")
                    }else{
                        textView71.setText("取消关注后，将不会再收到该俱乐部消息推送您确定要取消关注吗？")
                    }

                    // The confirm handler is replaced on each prompt, so it captures the button
                    // that was just clicked and unsubscribes that row's id. For example, with type
                    // -1 it calls notFollowZ with the tag string.
                    bottomSheetDialogView.findViewById<View>(R.id.textView69).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (type==-1){
                                mPresenter!!.notFollowZ(view.getTag().toString())
                            }else{
                                mPresenter!!.notFollowClub(view.getTag().toString())
                            }

                            dialog.dismiss()
                        }
                    })
                    // The cancel button only dismisses the sheet and makes no presenter call.
                    bottomSheetDialogView.findViewById<View>(R.id.textView70).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                }
            }
        }

        return adapter
    }

    override fun loadMoreData() {
        // Paging and reloading are left to the presenter. Both calls throw if setPresenter has not
        // run yet.
        mPresenter!!.loadMore()
    }

    override fun refresh() {
        mPresenter!!.refresh()
    }
    private var empty_layout: V2EmptyView? = null

    /**
     * 0 shows the empty view, anything else hides it
     */
    override fun getListSize(size: Int) {
        if (size == 0) {
            empty_layout?.setVisibility(View.VISIBLE)
        } else {
            empty_layout?.setVisibility(View.GONE)
        }
    }

    /*
    *适配器
    * */
    inner class Adapter : BaseRecyclerViewAdapter<NewsGroupInfo>() {
        /**
         * Set by getAdapter right after construction. The holders force-unwrap it when a row's
         * unsubscribe button is clicked.
         */
        var listener: View.OnClickListener? = null

        override fun getItemViewType(position: Int): Int {
            val newsGroupInfo = mData[position]!!
            // The item's listType is used directly as the view type, so createItem receives values
            // such as -1.
            return newsGroupInfo.listType
        }

        override fun createItem(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder? {
            // Each created row overwrites the fragment-level type, so the dialog reflects the most
            // recently created view type, not the clicked row.
            type=viewType
//            判断是俱乐部还是专题
            var mBaseRecyclerViewHolder: BaseRecyclerViewHolder? = null
            // Only view type -1 gets a holder. For any other type this returns null.
            when (viewType) {
//                专题列表
                -1 -> {
                    var itemView = layoutInflater.inflate(R.layout.item_club_list_of_sub, parent, false)
                    mBaseRecyclerViewHolder = ClubListAdapterViewHolderItem(itemView)
                }
            }
            return mBaseRecyclerViewHolder
        }

        override fun bindData(holder: BaseRecyclerViewHolder, position: Int) {
            val itemData = getItemData(position) as NewsGroupInfo?
            if (holder is ClubListAdapterViewHolderItem) {
                holder.setView(itemData)

                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val bundle = Bundle()
                        // The force-unwrap throws if getItemData returned null for this position.
                        bundle.putString("id", itemData!!.id)

                        // Opens TopicInfoFrag inside ContentActivity, passing the group id under
                        // the key "id".
                        ContentActivity.startActivityForResult(
                            activity,
                            TopicInfoFrag::class.java,
                            bundle
                        )
                    }
                })

            }
        }

        /**
         * Uses the same view ids as ClubListAdapterViewHolderItem, but its setView loads the icon
         * as a circle.
         */
        inner class ClubListAdapterViewHolder(itemView: View) :
            BaseRecyclerViewHolder(itemView) {
            private val clubIcon: ImageView
            private val clubName: TextView
            private val clubSubNum: TextView
            private val unSubTextView: TextView

            override fun getView(): View {
                return itemView
            }

            init {
                clubIcon = itemView.findViewById<View>(R.id.imageView37) as ImageView
                clubName = itemView.findViewById<View>(R.id.textView66) as TextView
                unSubTextView = itemView.findViewById<View>(R.id.textView68) as TextView
                clubSubNum = itemView.findViewById<View>(R.id.textView67) as TextView
            }

            /**
             * newsGroupInfo must not be null: the first force-unwrap throws before any view is
             * set.
             */
            fun setView(newsGroupInfo: NewsGroupInfo?) {
                GlideImageLoader.loadCircleImage(
                    this@MySubscribedOnlySpecialFrag.context,
                    newsGroupInfo!!.icon,
                    clubIcon
                )
                clubName.text = newsGroupInfo.name
                clubSubNum.text = newsGroupInfo.description
                unSubTextView.setTag(newsGroupInfo.id)
                unSubTextView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View) {
                        listener!!.onClick(view)
                    }
                })
            }
        }

        /**
         * createItem builds this holder for view type -1, and bindData fills it.
         */
        inner class ClubListAdapterViewHolderItem(itemView: View) :
            BaseRecyclerViewHolder(itemView) {
            private val clubIcon: ImageView
            private val clubName: TextView
            private val clubSubNum: TextView
            private val unSubTextView: TextView

            override fun getView(): View {
                return itemView
            }

            init {
                clubIcon = itemView.findViewById<View>(R.id.imageView37) as ImageView
                clubName = itemView.findViewById<View>(R.id.textView66) as TextView
                unSubTextView = itemView.findViewById<View>(R.id.textView68) as TextView
                clubSubNum = itemView.findViewById<View>(R.id.textView67) as TextView
            }


            public fun setView(newsGroupInfo: NewsGroupInfo?) {
                    // Visibility is set again on every bind because holders are recycled.
                    unSubTextView.visibility = View.VISIBLE
                GlideImageLoader.loadImageWithFixedSize(
                    this@MySubscribedOnlySpecialFrag.context,
                    newsGroupInfo!!.icon,
                    clubIcon
                )
                clubName.text = newsGroupInfo.name
                clubSubNum.text = newsGroupInfo.description
                // The tag carries the id, which the shared listener's confirm button passes to
                // notFollowZ or notFollowClub.
                unSubTextView.setTag(newsGroupInfo.id)
                unSubTextView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View) {
                        // Forwards the click to the fragment listener, which opens the
                        // confirmation sheet. This throws if the listener was never assigned.
                        listener!!.onClick(view)
                    }
                })
            }

        }

    }

    override fun setPresenter(presenter: MySubscribedNewsGroupContract.Presenter) {
            mPresenter = presenter
        }

        companion object {
        fun newInstance(): MySubscribedOnlySpecialFrag {
            return MySubscribedOnlySpecialFrag()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mPresenter != null) {
            // Releases the presenter with the view. The EventBus registration continues until
            // onDestroy.
            mPresenter!!.release()
        }

    }

}

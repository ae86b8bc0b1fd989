/*
 * Runs the article search screen as the view half of a presenter contract. Taps on the search
 * view, history chips or hot keywords call the presenter's searchArticle, and the presenter
 * answers through showResult, showMoreResult, showEmptyResult, updateKeywords and showHotKeys. Two
 * result lists each get an adapter on their first non-empty result; that adapter is reused until
 * the view is destroyed. The shared isSearchMore flag records whether the "more" list is showing,
 * and it decides whether clearing the query text also clears results. iniPresenter must run before
 * any listener fires, because every call goes through mPresenter.
 */
package com.dalvetor.project.news.article.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexboxLayout
import com.dalvetor.project.R
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.domain.home.SearchMoreResult
import com.dalvetor.project.model.domain.home.SearchResult
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.model.utils.common.KeyBoardUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.news.article.ArticleSearchContract
import com.dalvetor.project.news.article.holder.ItemArticleHolder
import com.dalvetor.project.news.article.presenter.ArticleSearchPresenter
import com.dalvetor.project.ui.BaseRecyclerViewAdapter
import com.dalvetor.project.ui.BaseRecyclerViewHolder
import com.dalvetor.project.ui.tools.SimpleListFragment
import com.dalvetor.project.widget.rcv.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.frag_search_article.view.*

class ArticleSearchFrag : SimpleListFragment<ArticleInfo, ArticleSearchContract.Presenter>(), ArticleSearchContract.View {

    companion object{
        /**
         * Lives in the companion, so every instance of this fragment shares it. Only 0 and 1 are
         * written, and 1 is set only when showMoreResult gets data. While it is 1, emptying the
         * query does not call cleanResult.
         */
        var isSearchMore : Int = 0
    }

    var type = 0


    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.frag_search_article,container,false)
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)
        // Colours the status bar with the orange resource and asks for dark icons.
        setStatusBarColor()
        val manager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = mAdapter
        requireView().search_view.setSubmitButtonEnabled(true)
        mRecyclerView.setEmptyView(requireView().search_empty_layout)
        requireView().search_view.setSubmitButtonEnabled(false)
        val decoration = HorizontalDividerItemDecoration.Builder(context)
                .color(Color.parseColor("#e1e1e1"))
                .build()
        // The hot keyword list gets a light grey divider and a vertical layout. This is the first
        // access of the lazy mHotAdapter, so the adapter is created here.
        requireView().hot_list.addItemDecoration(decoration)
        requireView().hot_list.layoutManager = LinearLayoutManager(context)
        requireView().hot_list.adapter = mHotAdapter
        // Records a screen-view statistics event of the search type each time the views are built.
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_SEARCH, "搜索")
    }

    /**
     * 设置状态栏颜色
     */
    fun setStatusBarColor() {
        // statusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21. The
        // translucent flag is cleared because a translucent status bar would hide the colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mActivity!!.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = mActivity!!.resources.getColor(R.color.btn_orange)
        }
        // Runs on every API level, outside the version check.
        setAndroidNativeLightStatusBar(true)
    }

    /**
     * 设置状态栏黑色字体图标
     *
     * @param dark
     */
    private fun setAndroidNativeLightStatusBar(dark: Boolean) {
        val decor = mActivity!!.window.decorView
        if (dark) {
            // Assigns the whole systemUiVisibility value, so any flags set earlier are dropped.
            // The light-status-bar flag gives dark icons, and LAYOUT_FULLSCREEN lets content draw
            // beneath the status bar.
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds visible rows on return to the screen, but only when the base list holds items.
        mAdapter?.apply {
            if (itemCount > 0){
                notifyDataSetChanged()
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        // Fires when the search icon is tapped and searches whatever text is already in the field.
        // The keyboard is closed after the request and the wait dialog.
        requireView().search_view.setOnSearchClickListener {
            mPresenter!!.searchArticle(requireView().search_view.query.toString())
            showWaitDialog(getString(R.string.article_searching))
            KeyBoardUtil.closeKeybord(activity as Activity)
        }

        // Puts the screen back to its idle state. isSearchMore is reset before setQuery(""), so
        // the empty-text callback that follows passes the check in onQueryTextChange and clears
        // the results.
        requireView().ivClose.setOnClickListener {
            requireView().viewEmpty.visibility = View.VISIBLE
            requireView().ivClose.visibility = View.GONE
            requireView().recyclerViewSearch.visibility = View.GONE
            requireView().recyclerViewSearchMore.visibility = View.GONE
            isSearchMore = 0
            requireView().search_view.setQuery("", false)
        }
        requireView().clear_btn.setOnClickListener {
            mPresenter!!.cleanKeywords()
        }
        requireView().search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Reads the query from the view instead of the parameter. Returning true marks the
            // submit as handled. Unlike the icon tap, this path leaves the keyboard open.
            override fun onQueryTextSubmit(query: String): Boolean {
                mPresenter!!.searchArticle(requireView().search_view.query.toString())
                showWaitDialog(getString(R.string.article_searching))
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                LogUtil.d(" onQueryTextChange $newText")
                // Text emptied while the "more" list is not shown means the results are cleared.
                // Any other change returns false and is left to the SearchView.
                if (TextUtils.isEmpty(newText) && isSearchMore == 0) {
                    mPresenter!!.cleanResult()
                    return true
                }
                return false
            }
        })
        requireView().cancel_btn!!.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // setQuery with submit set to true goes through onQueryTextSubmit, so a tapped hot keyword
        // searches and shows the wait dialog.
        mHotAdapter.setOnItemClickListener { adapter, view, position ->
            val kw = adapter.getItem(position).toString()
            if (requireView().search_view != null) {
                requireView().search_view.setQuery(kw, true)
            }
        }
    }

    override fun iniPresenter() {
        // the presenter hands itself over through setPresenter
        ArticleSearchPresenter(this)
        // mPresenter is set only by the setPresenter callback during construction. If that
        // callback never comes, this !! throws.
        mPresenter!!.init()
    }

    override fun getAdapter(): BaseRecyclerViewAdapter<ArticleInfo> {
        return Adapter()
    }

    // Does nothing, so the list is never filled by pull-to-refresh.
    override fun refresh() {
    }

    // Does nothing; paging is not wired to any request.
    override fun loadMoreData() {
    }

    // Adapter for the base list. Rows are inflated from the promo article layout, and data is
    // bound only when the holder is an ItemArticleHolder; other holders are left unbound.
    private class Adapter : BaseRecyclerViewAdapter<ArticleInfo>() {
        override fun createItem(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            return ItemArticleHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_promo_article, parent, false))
        }

        override fun bindData(holder: BaseRecyclerViewHolder, position: Int) {
            val info = getItemData(position)
            if (holder is ItemArticleHolder) {
                holder.update(info)
            }
        }
    }

    // Written only through setPresenter. Listener calls use !!, so they throw if it is still null.
    var mPresenter:ArticleSearchContract.Presenter? = null

    private val mHotAdapter: HotAdapter by lazy {
        HotAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter and nulls both adapters. After this, the next result builds fresh
        // adapters and attaches them to the newly inflated RecyclerViews, while listResult and
        // listMoreResult keep their old contents.
        mPresenter?.release()
        adapterSearch = null
        adapterSearchMore = null
    }

    // Always leaves "more" mode. For an empty list, msg decides what shows. For example, null info
    // with "clear" hides both empty_result and the result list, while any other msg shows
    // empty_result.
    override fun showResult(info: List<SearchResult.ResultBean>?, msg: String) {
        dismissWaitDialog()
        isSearchMore = 0
        requireView().ivClose.visibility = View.GONE
        requireView().viewEmpty.visibility = View.VISIBLE
        requireView().recyclerViewSearchMore.visibility = View.GONE
        if (info == null || info.isEmpty()) {
            if ("clear" == msg) {
                requireView().empty_result.visibility = View.GONE
            } else {
                requireView().empty_result.visibility = View.VISIBLE
            }
            requireView().recyclerViewSearch.visibility = View.GONE
            return
        }
        // Takes focus off the search field before the result list is shown.
        requireView().search_view.clearFocus()
        requireView().empty_result.visibility = View.GONE
        requireView().recyclerViewSearch.visibility = View.VISIBLE
        requireView().recyclerViewSearchMore.visibility = View.GONE
        notifyAdapter(info)
    }

    // Unlike showResult, this does not dismiss the wait dialog. An empty list hides the "more"
    // list and goes back to the idle state. Data sets isSearchMore to 1 and shows the close
    // button.
    override fun showMoreResult(info: List<SearchMoreResult.ResultBean>?, msg: String) {
        if (info == null || info.isEmpty()) {
            requireView().recyclerViewSearchMore.visibility = View.GONE
            isSearchMore = 0
            requireView().ivClose.visibility = View.GONE
            requireView().viewEmpty.visibility = View.VISIBLE
            return
        }
        requireView().search_view.clearFocus()
        requireView().recyclerViewSearchMore.visibility = View.VISIBLE
        requireView().ivClose.visibility = View.VISIBLE
        requireView().viewEmpty.visibility = View.GONE
        isSearchMore = 1
        notifyMoreAdapter(info)
    }

    // Null until the first non-empty result, and null again after onDestroyView.
    private var adapterSearch: SearchResultOneAdapter? = null

    private var adapterSearchMore: SearchResultMoreAdapter? = null

    // Given to the adapters when they are created, then refilled in place with clear and addAll.
    // The list itself is never replaced.
    private val listResult = ArrayList<SearchResult.ResultBean>()
    private val listMoreResult = ArrayList<SearchMoreResult.ResultBean>()

    // On the first call, this creates the adapter and attaches it with a vertical layout. The
    // presenter cast throws if the presenter is not an ArticleSearchPresenter. Every call then
    // refills listResult, sets the current query text as the key and refreshes.
    fun notifyAdapter(result: List<SearchResult.ResultBean>) {
        LogUtil.eTJ("notifyAdapter:size:" + result.size)
        if (adapterSearch != null) {
            listResult.clear()
            listResult.addAll(result)
            adapterSearch?.setKey(requireView().search_view.query.toString())
            adapterSearch?.notifyDataSetChanged()
            return
        }
        adapterSearch = SearchResultOneAdapter(
                R.layout.item_search_result_one,
                listResult,
                activity as Activity,
                mPresenter as ArticleSearchPresenter
        )
        val manager = LinearLayoutManager(context)
        requireView().recyclerViewSearch.layoutManager = manager
        requireView().recyclerViewSearch.adapter = adapterSearch
        listResult.clear()
        listResult.addAll(result)
        adapterSearch?.setKey(requireView().search_view.query.toString())
        adapterSearch?.notifyDataSetChanged()

    }

    // Follows the same create-once-then-refill path as notifyAdapter, for the "more" list. It also
    // sets SearchResultOneAdapter.Type as the type on every call.
    fun notifyMoreAdapter(result: List<SearchMoreResult.ResultBean>) {
        LogUtil.eTJ("notifyMoreAdapter:size:" + result.size)
        if (adapterSearchMore != null) {
            listMoreResult.clear()
            listMoreResult.addAll(result)
            LogUtil.eTJ("isSearchMore:$isSearchMore")
            adapterSearchMore?.setType(SearchResultOneAdapter.Type)
            adapterSearchMore?.setKey(requireView().search_view.query.toString())
            adapterSearchMore?.notifyDataSetChanged()
            return
        }
        adapterSearchMore = SearchResultMoreAdapter(
                R.layout.item_search_result_two,
                listMoreResult,
                activity as Context
        )
        val manager = LinearLayoutManager(context)
        requireView().recyclerViewSearchMore.layoutManager = manager
        requireView().recyclerViewSearchMore.adapter = adapterSearchMore
        listMoreResult.clear()
        listMoreResult.addAll(result)
        adapterSearchMore?.setType(SearchResultOneAdapter.Type)
        adapterSearchMore?.setKey(requireView().search_view.query.toString())
        adapterSearchMore?.notifyDataSetChanged()

    }

    // Empties the base list, shows the empty message, hides both result lists and leaves "more"
    // mode.
    override fun showEmptyResult(msg: String) {
        dismissWaitDialog()
        updateList(emptyList())
        requireView().empty_result.visibility = View.VISIBLE
        requireView().recyclerViewSearch.visibility = View.GONE
        requireView().recyclerViewSearchMore.visibility = View.GONE
        isSearchMore = 0
        requireView().ivClose.visibility = View.GONE
        requireView().viewEmpty.visibility = View.VISIBLE
    }

    override fun showToast(msg: String?) {
        // Null or empty messages are dropped rather than shown as a blank toast.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        super.showToast(msg)
    }

    // Rebuilds every history chip on each call. Each chip gets a 6dp margin on all four sides in
    // the flexbox. A null or empty list hides the whole history section.
    override fun updateKeywords(words: List<String>?) {
        if (words == null || words.isEmpty()) {
            requireView().history_layout.visibility = View.GONE
            return
        }

        requireView().history_layout.visibility = View.VISIBLE
        requireView().history_list.removeAllViews()
        for (word in words) {
            val layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val dpValue = DeviceUtil.dp2px(context, 6f)
            layoutParams.leftMargin = dpValue
            layoutParams.rightMargin = dpValue
            layoutParams.topMargin = dpValue
            layoutParams.bottomMargin = dpValue
            requireView().history_list.addView(getKeyTextView(word), layoutParams)
        }
    }

    // Replaces the hot keyword data in full. A null or empty list hides the section instead.
    override fun showHotKeys(list: List<String>?) {
        if (list == null || list.isEmpty()) {
            requireView().hot_layout.visibility = View.GONE
            return
        }
        requireView().hot_layout.visibility = View.VISIBLE
        mHotAdapter.replaceData(list)
    }

    // Builds one history chip with equal padding on all sides. minWidth is 16 times the converted
    // 4dp value; for example, 8px padding gives a 128px minimum width. A tap submits the word,
    // which runs a search through onQueryTextSubmit.
    private fun getKeyTextView(word: String): TextView {
        val textView = TextView(context)
        textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_level_2))
        textView.setBackgroundResource(R.drawable.shape_round_gray)
        textView.gravity = Gravity.CENTER
        val dpValue = DeviceUtil.dp2px(context, 4f)
        textView.setPadding(dpValue, dpValue, dpValue, dpValue)
        textView.textSize = 14f
        textView.text = word
        textView.minWidth = dpValue * 16
        textView.setOnClickListener {
            if (requireView().search_view != null) {
                requireView().search_view.setQuery(word, true)
            }
        }
        return textView
    }

    override fun setPresenter(presenter: ArticleSearchContract.Presenter?) {
        // Called from the presenter's constructor inside iniPresenter.
        mPresenter = presenter
    }



}

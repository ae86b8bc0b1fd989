/*
 * Shows one live account's live items in a pull-to-refresh list and lets the user share the
 * account. initData creates the presenter, which binds itself through setPresenter, and then hands
 * it the account id from the intent. Every onResume and every pull refresh asks the presenter to
 * reload. The presenter calls back with account details, which set the toolbar title and log one
 * screen-view event, and with list data, which replaces the adapter contents.
 */
package com.dalvetor.project.ui.live

import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.dalvetor.project.R
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.entity.LiveAccountBean
import com.dalvetor.project.model.entity.LiveInfoBean
import com.dalvetor.project.model.sensorsdata.StatEvent
import com.dalvetor.project.model.sensorsdata.StatUtils
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.presenter.live.LiveAccountPresenter
import com.dalvetor.project.ui.BaseToolbarActivity

import kotlinx.android.synthetic.main.frag_live_account_info.*

class LiveAccountUI : BaseToolbarActivity(), LiveAccountContract.View {

    var mPresenter: LiveAccountContract.Presenter? = null
    private var tracked = false
    private val mAdapter: LiveAccountAdapter by lazy {
        LiveAccountAdapter()
    }

    override fun initData() {
        // 构造时由 presenter 回调 setPresenter 完成绑定
        LiveAccountPresenter(this)
        // A missing "accountId" extra arrives as null and is passed on unchanged.
        var accountId = intent.getStringExtra("accountId")
        mPresenter!!.setAccountId(accountId)
    }

    override fun onLoadFail(code: Int, msg: String) {
        if (!TextUtils.isEmpty(msg))
            showToast(msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_live_account_info
    }

    override fun initView() {
        recycler_view.apply {
            adapter = mAdapter
        }
        // Load-more is switched off on the list itself, but the refresh layout's load-more
        // callback below still forwards to the presenter.
        recycler_view.setNoLoadMoreHideView(true)
        recycler_view.hasLoadMore = false
        recycler_view.setEmptyView(empty_layout)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including the first one after initData.
        mPresenter!!.refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.meun_common, menu)
        menu.findItem(R.id.action_right).setIcon(R.drawable.ic_article_share_normal)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_right -> {
                mPresenter!!.shareInfo()
                return true
            }
        }
        return false
    }

    override fun addListener() {
        smartRefreshLayout1!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter!!.refresh()
                // Ends the refresh animation after 500 ms, whether or not the presenter's load has
                // finished.
                refreshLayout.finishRefresh(500)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter!!.loadMore()
                refreshLayout.finishLoadMore(500)
            }
        })
    }

    override fun updateAccountInfo(bean: LiveAccountBean?) {
        if (bean != null) {
            supportActionBar!!.setTitle(bean.name)
            // The tracked flag limits the screen-view event to one per activity instance and waits
            // for a non-empty name, so a bean with an empty name sets the title but logs nothing.
            if (!tracked && !TextUtils.isEmpty(bean.name)) {
                StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_LIVE_ACCOUNT, bean.name)
                tracked = true
            }
        }
    }

    override fun onShare(shareInfo: ShareInfo?) {
        var listener = CustomPlatformActionListener(this, null, shareInfo)
        // shareInfo must be non-null here, because the !! throws otherwise.
        showShareDialog(shareInfo!!, listener)
    }

    override fun onCompleteLoad(finish: Boolean) {
    }

    override fun refresh() {
    }

    override fun loadMoreData() {
        mPresenter!!.loadMore()
    }

    override fun OnLoadData(data: List<LiveInfoBean>?, finish: Boolean) {
        // Both load and refresh replace the whole list through updateList, and a null list is
        // treated as a network failure.
        if (data != null) {
            updateList(data)
        } else {
            checkNetError()
        }
    }

    override fun OnRefresh(data: List<LiveInfoBean>?, finish: Boolean) {
        if (data != null)
            updateList(data)
        else {
            checkNetError()
        }
    }

    override fun updateList(data: List<LiveInfoBean>?) {
        mAdapter.setData(data)
        mAdapter.notifyDataSetChanged()
    }

    override fun insertedList(data: List<LiveInfoBean>?) {
    }

    override fun onFirstLoadFail(netErrot: Boolean, msg: String) {
        hintLoadView()
        checkNetError()
    }

    override fun checkNetError() {
        checkNetWork()
    }

    override fun setPresenter(presenter: LiveAccountContract.Presenter?) {
        mPresenter = presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.release()
    }
}

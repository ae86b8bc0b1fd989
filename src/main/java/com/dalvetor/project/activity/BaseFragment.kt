/*
 * Abstract base for screen fragments. onCreateView asks the subclass for its root view through
 * getContentView and keeps it together with the host activity. onViewCreated then looks up the
 * toolbar and calls initViews, initListeners and initDatas in that order. Share, loading-dialog
 * and image-preview requests are forwarded to the host only when it is a V2Activity. The fragment
 * keeps its own user-visible flag, and its lifecycle callbacks log their calls.
 */
package com.dalvetor.project.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.tvs.metoo.R
import com.dalvetor.project.main.AppManager
import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.LogUtil
import com.dalvetor.project.model.utils.common.NetUtil
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener
import com.dalvetor.project.presenter.BasePresenter
import com.dalvetor.project.ui.V2Activity
import com.dalvetor.project.widget.V2LoadingView

/**
 * Fragment 业务 抽象父类
 */

abstract class BaseFragment : Fragment() {
    /**
     * Null until onCreateView runs; showToast uses it as the toast context.
     */
    protected var mActivity: Activity? = null
    var contentView: View? = null
    @JvmField protected var mLoadingView: V2LoadingView? = null
    @JvmField protected var mToolbar: Toolbar? = null

    private var mMVPPresenter: BasePresenter? = null
    /**
     * Starts true and replaces the framework value returned by getUserVisibleHint.
     */
    private var mUserVisible = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mActivity = activity
        contentView = getContentView(inflater, container)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up before initViews so subclasses can use mToolbar there. It stays null if the
        // layout has no R.id.toolbar.
        mToolbar = view.findViewById(R.id.toolbar)
        initViews(view)
        initListeners()
        initDatas()
    }

    fun checkNetWork() {
        if (context == null) return
        if (!NetUtil.isConnected(context)) {//检查网络
            val currentTimeMillis = System.currentTimeMillis()
            // AppManager.lastCheckTime is shared by all fragments, so the offline toast appears at
            // most once per 2000 ms. For example, after a toast at 10000 ms, a check at 11500 is
            // skipped and a check at 12100 shows it again.
            if (currentTimeMillis - AppManager.lastCheckTime > 2000) {
                AppManager.lastCheckTime = currentTimeMillis
                showToast(getString(com.dalvetor.project.R.string.network_error_tip))
            }
        }
    }

    protected abstract fun getContentView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View?

    protected abstract fun initViews(contentView: View)
    protected abstract fun initListeners()
    protected abstract fun initDatas()

    /**
     * Not called by the base class. A subclass must call it after mToolbar is set, and the context
     * must be an AppCompatActivity or the cast below throws.
     */
    protected open fun initAppbar() {
        if (mToolbar == null) return
        // 设置ToolBar的返回按钮
        mToolbar!!.setNavigationIcon(com.dalvetor.project.R.drawable.nav_menu_back)
        mToolbar?.setNavigationOnClickListener { requireActivity().finish() }
        // 设置菜单
        setHasOptionsMenu(true)
        (requireContext() as AppCompatActivity).setSupportActionBar(mToolbar)
    }

    protected fun hideAppbar() {
        contentView?.findViewById<View>(R.id.app_bar_layout)?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Handles the toolbar home item. The default finishes the activity and reports the item as
     * consumed.
     */
    protected open fun OnClickBackBtn(): Boolean {
        requireActivity().finish()
        return true
    }

    protected open fun OnClickRightBtn(): Boolean {
        return false
    }

    /**
     * The home and action_right items are always answered by the two hooks, even when a hook
     * returns false. Only other items reach super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> return OnClickBackBtn()
            com.dalvetor.project.R.id.action_right -> return OnClickRightBtn()
        }
        return super.onOptionsItemSelected(item)
    }

    open fun onPressBack(): Boolean {
        return false
    }

    fun setTitle(sequence: CharSequence?) {
        // requireActivity throws when the fragment is detached. The exception is caught, so a late
        // title change only prints a stack trace.
        try {
            requireActivity().setTitle(sequence)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setTitle(res: Int) {
        try {
            requireActivity().setTitle(res)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 分享对话框
     */
    open fun showShareDialog(
        shareInfo: ShareInfo,
        actionListener: CustomPlatformActionListener?
    ) {
        // With any other host this does nothing.
        if (activity is V2Activity) {
            (activity as V2Activity).showShareDialog(shareInfo, actionListener)
        }
    }

    /**
     * 对话框
     */
    protected fun showWaitDialog(msg: String?) {
        if (activity is V2Activity) {
            (activity as V2Activity).showLoadingDialog(msg)
        }
    }

    protected fun dismissWaitDialog() {
        if (activity is V2Activity) {
            (activity as V2Activity).dismissLoadingDialog()
        }
    }

    fun previewImages(
        images: List<String>?,
        position: Int
    ) {
        if (activity is V2Activity) {
            (context as V2Activity).previewImages(
                images,
                position
            )
        } else {
            // This branch covers a null activity as well, which logs "null" as the class name.
            LogUtil.e(activity?.javaClass?.getSimpleName() + " 必须是V2Activity的子类")
        }
    }


    override fun onResume() {
        super.onResume()
        LogUtil.d(javaClass.simpleName,javaClass.simpleName + " onResume() called")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.d(javaClass.simpleName,javaClass.simpleName + " onPause() called")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.d(javaClass.simpleName,javaClass.simpleName + "---- onHiddenChanged() called with: hidden = [" + hidden + "]")
        LogUtil.d(javaClass.simpleName,javaClass.simpleName + "==== onHiddenChanged() this.visible " + isVisible + " super.visible " + getParentVisible())
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint is kept in mUserVisible, so getUserVisibleHint returns what was last set here.
        mUserVisible = isVisibleToUser
        LogUtil.d(javaClass.simpleName,javaClass.simpleName + "----- setUserVisibleHint() called with: isVisibleToUser = [" + isVisibleToUser + "]  ")
        LogUtil.d(javaClass.simpleName,javaClass.simpleName + "===== setUserVisibleHint()  this.visible " + isVisible + " super.visible " + getParentVisible())
    }

    override fun getUserVisibleHint(): Boolean {
        return mUserVisible
    }

    /**
     * Returns true for a top-level fragment. Otherwise both the parent's user-visible hint and its
     * isVisible must be true.
     */
    protected fun getParentVisible(): Boolean {
        return if (parentFragment != null) {
            parentFragment!!.userVisibleHint && parentFragment!!.isVisible
        } else true
    }

    /**
     * 返回父类的 userVisibleHint，不经过本类对 getUserVisibleHint 的复写
     *
     * @return userVisibleHint
     */
    fun getBaseUserVisibleHint(): Boolean {
        return super.getUserVisibleHint()
    }

    protected fun showLoadView() {
        // A no-op unless the subclass has assigned mLoadingView.
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.VISIBLE
            mLoadingView!!.start()
        }
    }

    protected fun hintLoadView() {
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
            mLoadingView!!.hint()
        }
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.d(
            javaClass.simpleName,
            " onDetach : "
        )
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        LogUtil.d(
            javaClass.simpleName,
            " onAttach : "
        )
    }

    protected open fun showToast(msg: String?) {
        // Null messages and messages containing "请升级" are dropped without a toast.
        if (msg != null && !msg.contains("请升级")) {
            AppUtil.showToast(mActivity, msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mMVPPresenter != null) {
            mMVPPresenter!!.release()
        }
    }
}

/*
 * Builds a base screen that inflates a layout chosen by the subclass, finds the toolbar, loading
 * view and app bar by id, and points the toolbar's navigation button at back navigation. onCreate
 * fixes the order: layout, view lookups, initAppbar, then the subclass hooks initView, addListener
 * and initData, so those hooks can use the found views. onStart applies the back icon and handler
 * again whenever the screen starts. The loading-view helpers check for null, so layouts without
 * that id still work.
 */
package com.dalvetor.project.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.tvs.metoo.R
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.widget.V2LoadingView

abstract class BaseToolbarActivity : V2Activity() {
    protected var mToolbar: Toolbar? = null
    @JvmField
    protected var mLoadingView: V2LoadingView? = null
    protected var mAppBarLayout: AppBarLayout? = null

    /**
     * Must return a layout; it is inflated before any view lookup.
     */
    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // findViewById yields null when the layout lacks the id, which is why every later use of
        // these fields is null-checked.
        mToolbar = findViewById(R.id.toolbar)
        mLoadingView = findViewById(R.id.LoadingView)
        mAppBarLayout = findViewById(R.id.app_bar_layout)
        initAppbar()
        initView()
        addListener()
        initData()
    }

    protected open fun getToolbarNavigationIcon(): Int {
        return com.dalvetor.project.R.drawable.nav_menu_back
    }

    protected fun initAppbar() {
        // Layouts without a toolbar skip the navigation setup and the support action bar.
        if (mToolbar == null) return
        mToolbar!!.setNavigationIcon(getToolbarNavigationIcon())
        mToolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        setSupportActionBar(mToolbar)
    }

    protected fun isShowBacking(): Boolean {
        return true
    }

    protected abstract fun initView()
    protected abstract fun initData()
    protected abstract fun addListener()

    override fun onStart() {
        super.onStart()
        // isShowBacking always returns true, so the back icon and handler are set again on every
        // start whenever a toolbar exists.
        if (mToolbar != null && isShowBacking()) showBack()
    }

    protected fun showLoadView() {
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.VISIBLE
            mLoadingView!!.start()
        }
    }

    fun hintLoadView() {
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
            mLoadingView!!.stop()
        }
    }

    fun getToolbar(): Toolbar {
        // Unlike the field lookups, this assumes the layout contains a toolbar; the cast does not
        // accept null.
        return findViewById<View>(R.id.toolbar) as Toolbar
    }

    private fun showBack() {
        mToolbar!!.setNavigationIcon(getToolbarNavigationIcon())
        mToolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
    }


    fun showToast(msg: String?) {
        // Null or empty messages show nothing.
        if (!msg.isNullOrEmpty()) AppUtil.showToast(msg)
    }

    fun showToast(msgRes: Int) {
        AppUtil.showToast(resources.getString(msgRes))
    }
}

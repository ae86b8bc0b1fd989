/*
 * Shows a tip-off screen with a title, an optional back button, a view pager holding two tip-off
 * list pages, and a second tab strip of content types loaded from TipOffModel. initViews builds
 * the pager and listens on the type strip, and initDatas fills both the shared view model and that
 * strip once the types arrive. The selected type index lives in the activity-scoped view model,
 * and the publish button reads it to pick a type code. The type request is cancelled in
 * onDestroyView.
 */
package com.dalvetor.project.news.tipoff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.liang.jtablayout.tab.Tab
import com.liang.widget.JTabLayout
import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.main.DalveTorApplication
import com.dalvetor.project.model.entity.TipOffType
import com.dalvetor.project.model.interactors.TipOffModel
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.widget.chat.adapter.CommonFragmentPagerAdapter

class TabMainTipOffFrag : BaseFragment() {
    /**
     * Read from the arguments, then written into every loaded type's code and used as the publish
     * code when no type is available.
     */
    var tag: Int = 0
    /**
     * Set by initDatas, then invoked and cleared by onDestroyView.
     */
    private var cancelTypeRequest: (() -> Unit)? = null
    /**
     * Scoped to the activity, so other fragments in the same activity share this type list and
     * index.
     */
    val tipOffContentTypeViewModel by activityViewModels<TipOffContentTypeViewModel>()

    override fun getContentView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.frag_tab_main_tipoff, container, false)
    }

    override fun initViews(contentView: View) {
        val isNeedShow = arguments?.getString("isNeedShow")
        val title = arguments?.getString("title")
        // The `!!` throws if the fragment has no arguments, but a missing "tag" key with arguments
        // present yields 0.
        tag = arguments?.getInt("tag")!!
        if (title != null) {
            requireView().findViewById<TextView>(R.id.top_title).setText(title)
        } else {
            requireView().findViewById<TextView>(R.id.top_title).setText("")
        }

        // Any string at all shows the back button; only a missing key hides it.
        if (isNeedShow != null) {
            requireView().findViewById<LinearLayout>(R.id.back_btn).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.back_btn).visibility = View.GONE
        }

        val adapter = CommonFragmentPagerAdapter(childFragmentManager)
        // Both pages are created with 0 and false and differ only in list type and label.
        adapter.addFragment(
            getString(R.string.home_dalvetor_interaction_comment_newest),
            TipOffListFragment.newInstance(TipOffListFragment.ListType.FOCUS, 0, false)
        )
        adapter.addFragment(
            getString(R.string.focus),
            TipOffListFragment.newInstance(TipOffListFragment.ListType.HOTEST, 0, false)
        )

        requireView().findViewById<ViewPager>(R.id.frag_container).adapter = adapter
        val tabLayout = requireView().findViewById<JTabLayout>(R.id.jTabLayout)
        tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.frag_container))


        val jTabLayout = requireView().findViewById<JTabLayout>(R.id.jTabLayout2)
        jTabLayout.addOnTabSelectedListener(object : JTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: Tab) {
            }

            override fun onTabUnselected(tab: Tab) {
            }

            // This index is read by the publish button's click handler to choose a type.
            override fun onTabSelected(tab: Tab) {
                tipOffContentTypeViewModel.currentTypeIndex.value = tab.position
            }

        })
    }

    override fun initListeners() {
        requireView().findViewById<LinearLayout>(R.id.back_btn).setOnClickListener { activity?.finish() }

        requireView().findViewById<ImageView>(R.id.fabButton).setOnClickListener {
            // A user who is not logged in is sent to the login screen and nothing is published.
            if (!DalveTorApplication.getMasterLoginState()) {
                LoginUI.startActivity(activity)
                return@setOnClickListener
            }
            // Every loaded type carries this fragment's tag as its code, so the tag is used
            // while the types have not loaded.
            val code = tipOffContentTypeViewModel.contentTypes
                .getOrNull(tipOffContentTypeViewModel.currentTypeIndex.value ?: 0)?.code
            PublishEditActivity.start(requireContext(), code ?: tag)
        }
    }

    override fun initDatas() {
        val tipOffModel = ModelFactory.getModel(TipOffModel::class.java)
        val typeRequest = tipOffModel.hotTipOffTypeList.subscribe({ datas ->
            val list = mutableListOf<TipOffType>()
            datas.forEach {
                // Each type's code is overwritten with the tag, so every loaded type carries the
                // same code.
                it.code = tag
                list.add(it)
            }
            tipOffContentTypeViewModel.contentTypes.let {
                it.clear()
                it.addAll(list)
            }
            //请求到数据后，默认选中第一个tab
            tipOffContentTypeViewModel.currentTypeIndex.value = 0
            // The tabs are appended, not replaced, so a second emission would add duplicate tabs.
            datas.forEach {
                requireView().findViewById<JTabLayout>(R.id.jTabLayout2).addTab(
                    requireView().findViewById<JTabLayout>(
                        R.id.jTabLayout2
                    ).newTab().setTitle(it.text).setObject(it.code)
                )
            }
        }, {
            // On failure the error is only printed, and the list, tabs and index keep their
            // previous state.
            it.printStackTrace()
        })
        cancelTypeRequest = { typeRequest.dispose() }
    }

    override fun onDestroyView() {
        // The subscription is disposed before super so that a late result cannot call requireView
        // on a destroyed view.
        cancelTypeRequest?.invoke()
        cancelTypeRequest = null
        super.onDestroyView()
    }
}

/*
 * Shows a hot tip-off screen: a three-page ViewPager with matching tabs, a wrapping grid of type
 * chips loaded from TipOffModel, and a publish button. initViews builds the pager and tabs.
 * initDatas subscribes to the hot type list, rebuilds the chips and stores the list, with index 0
 * selected, in the activity-scoped TipOffContentTypeViewModel. The publish button reads that
 * shared state to pick the type code it passes to PublishEditActivity. Tapping a chip opens
 * TabMainTipOffFrag in ContentActivity for that type.
 */
package com.dalvetor.project.news.tipoff

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import com.google.android.flexbox.FlexboxLayout
import com.liang.widget.JTabLayout
import com.dalvetor.project.R
import com.dalvetor.project.activity.BaseFragment
import com.dalvetor.project.main.DalveTorApplication
import com.dalvetor.project.model.interactors.TipOffModel
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.ui.ContentActivity
import com.dalvetor.project.ui.account.LoginUI
import com.dalvetor.project.ui.live.BaoliaoArticleListFrag
import com.dalvetor.project.widget.chat.adapter.CommonFragmentPagerAdapter

class TabMainTipHotOffFrag : BaseFragment() {
    /**
     * Scoped to the host activity, so other fragments in the same activity see the same content
     * types and selected index.
     */
    val tipOffContentTypeViewModel: TipOffContentTypeViewModel by activityViewModels()

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.frag_tab_main_hot_tipoff, container, false)

    override fun initViews(contentView: View) {
        // Any "isNeedShow" string shows the top bar; only its presence is checked. newInstance
        // supplies an empty Bundle, so that path hides the bar.
        arguments?.getString("isNeedShow")?.also {

            requireView().findViewById<LinearLayout>(R.id.top_bar).visibility = View.VISIBLE
        } ?: run {
            requireView().findViewById<LinearLayout>(R.id.top_bar).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.back_btn_hot).setOnClickListener {
            activity?.finish()
        }
        // Four is above the three pages added below, so no page is destroyed when the user swipes
        // away from it.
        requireView().findViewById<ViewPager>(R.id.frag_container).offscreenPageLimit = 4

        // Page order here (0, 1, 2) must match the tab order below, because the tabs are tied to
        // the pager by position.
        val pagerAdapter = CommonFragmentPagerAdapter(childFragmentManager).apply {
            addFragment("全部报料", TipOffListFragment.newInstance(TipOffListFragment.ListType.FOCUS, 0, true))
            addFragment("天天315", BaoliaoArticleListFrag.newInstance(1))
            addFragment("服务资讯", BaoliaoArticleListFrag.newInstance(2))
        }

        requireView().findViewById<JTabLayout>(R.id.jTabLayout_hot).apply {
            addTab(newTab().setTitle("全部报料").setObject(0))
            addTab(newTab().setTitle("天天315").setObject(2))
            addTab(newTab().setTitle("服务资讯").setObject(3))
            setTabMode(1)
            setTabGravity(0)
            setupWithViewPager(requireView().findViewById(R.id.frag_container))
        }

        requireView().findViewById<ViewPager>(R.id.frag_container).run {
            adapter = pagerAdapter
        }
    }

    private fun getKeyTextView(word: String, tag: Int?): TextView {
        val textView = TextView(context).apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_level_2))
            setBackgroundResource(R.drawable.shape_round_gray_new)
            gravity = Gravity.CENTER
            // The 4dp value, converted to pixels, sets equal padding on all four sides and is also
            // the base for minWidth.
            val padding = DeviceUtil.dp2px(context, 4f).apply {
                setPadding(this, this, this, this)
            }
            textSize = 14f

            text = word
            // Sixteen times the 4dp padding gives a minimum width of 64dp. For example, if 4dp
            // converts to 8px, minWidth is 128px.
            minWidth = padding * 16
            setTag(tag)
            setOnClickListener {
                val bundle = Bundle()
                bundle.putString("title", word)
                bundle.putString("isNeedShow", "show")
                // A type with no code opens the detail screen without a "tag" entry.
                if (tag != null) {
                    bundle.putInt("tag", tag)
                }
                startActivity(ContentActivity.getIntent(this@TabMainTipHotOffFrag.context, TabMainTipOffFrag::class.java, bundle))
            }
        }


        return textView
    }

    override fun initListeners() {
        // This back_btn and back_btn_hot in initViews both finish the host activity.
        requireView().findViewById<LinearLayout>(R.id.back_btn).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.too_top_hot_list).setOnClickListener {
            ContentActivity.startActivity(context,  HotTopListFrag::class.java, null)
        }

        requireView().findViewById<ImageView>(R.id.fabButton).setOnClickListener {
            // Users who are not logged in are sent to login, and the editor does not open.
            if (!DalveTorApplication.getMasterLoginState()) {
                LoginUI.startActivity(activity)
                return@setOnClickListener
            }
            // The selected type's code goes to the editor (the first type with no index set).
            // With no types loaded, the editor opens with no type preselected (-1).
            val code = tipOffContentTypeViewModel.contentTypes
                .getOrNull(tipOffContentTypeViewModel.currentTypeIndex.value ?: 0)?.code
            PublishEditActivity.start(requireContext(), code ?: -1)
        }
    }

    override fun initDatas() {
        // Results may arrive after the view is destroyed. The null check prevents requireView()
        // from throwing in that case.
        ModelFactory.getModel(TipOffModel::class.java).hotTipOffTypeList.subscribe(
                { list ->
                    if (view == null) return@subscribe
                    // Existing chips are cleared first, so a repeated emission replaces the grid
                    // instead of adding to it.
                    requireView().findViewById<FlexboxLayout>(R.id.history_list).removeAllViews()

                    for (tipOffType in list) {
                        val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            // The 6dp margin on every side puts 12dp between neighbouring chips.
                            DeviceUtil.dp2px(context, 6f).let {
                                leftMargin = it
                                rightMargin = it
                                topMargin = it

                                bottomMargin = it
                            }
                        }

                        requireView().findViewById<FlexboxLayout>(R.id.history_list).addView(getKeyTextView(tipOffType.text, tipOffType.code), params)

                        tipOffContentTypeViewModel.contentTypes.clear()
                        tipOffContentTypeViewModel.contentTypes.addAll(list)
                    }

                    // Each emission resets the selection to the first type. The fab handler reads
                    // this index.
                    tipOffContentTypeViewModel.currentTypeIndex.value = 0
                }
        ) {
            // Load errors only print a stack trace. The grid and the shared types stay as they
            // were.
            it.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = TabMainTipHotOffFrag().apply {
            arguments = Bundle()
        }
    }
}

/*
 * Shows the article list of one special block in a pull-to-refresh list that also pages, driven by
 * a TopicInfoContract presenter. newInstance stores four strings in the arguments, and onCreate
 * reads them back. The presenter is built with specialId, while refresh and paging pass
 * specialBlockId and articleType to it. mPresenter is assigned only through setPresenter, and
 * until then refresh and loadMoreData do nothing because of the safe calls.
 */
package com.dalvetor.project.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalvetor.project.R
import com.dalvetor.project.model.entity.TopicInfo
import com.dalvetor.project.model.entity.TopicViewObj
import com.dalvetor.project.news.article.TopicInfoContract
import com.dalvetor.project.news.article.holder.TopicInfoAdapter
import com.dalvetor.project.presenter.article.TopicInfoPresenter
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [SpecialGroupArticleFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SpecialGroupArticleFragment : BaseListFragment<TopicViewObj, TopicInfoContract.Presenter>(), TopicInfoContract.View {
    /**
     * These four hold the values passed to newInstance and stay null when arguments are missing.
     */
    private  var specialId: String? = null
    private  var specialBlockId: String? = null
    private  var articleType: String? = null
    private var title:String? = null

    private var mPresenter:TopicInfoContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, for example when the fragment is built without newInstance, all four
        // fields stay null.
        arguments?.let {
            specialId = it.getString("specialId")
            specialBlockId = it.getString("specialBlockId")
            articleType = it.getString("articleType")
            title = it.getString("title")
        }
    }

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frag_topic_info, container, false)
    }

    override fun initViews(contentView: View) {
        super.initViews(contentView)
        // Sets the mode before the app bar and title are set up.
        mClassFrameLayout.mode = PtrFrameLayout.Mode.BOTH;
        initAppbar()
        // The title comes from the arguments and can be null.
        setTitle(title)
    }

    override fun iniPresenter() {
        // The presenter instance is not kept here; this fragment gets it only when setPresenter is
        // called.
        TopicInfoPresenter(this, specialId)
    }

    override fun getAdapter(): BaseRecyclerViewAdapter<TopicViewObj> {
        var adapter = TopicInfoAdapter()
        // The adapter gets the same specialId that the presenter is built with.
        adapter.setmTopicId(specialId)
        return adapter
    }

    override fun loadTopicInfo(topicInfo: TopicInfo?, isCache: Boolean) {
        TODO("not implemented")
    }

    override fun onLoadTopicInfoOther() {
        TODO("Not yet implemented")
    }

    override fun refresh() {
        // Refresh and paging send the same block id and article type and differ only in which
        // presenter method they call.
        mPresenter?.loadTopicArticleV2OnRefresh(specialBlockId, articleType)
    }

    override fun loadTopicArticle(list: MutableList<TopicViewObj>?) {
        TODO("not implemented")
    }

    override fun loadMoreData() {
        mPresenter?.loadTopicArticleV2(specialBlockId, articleType)
    }

    override fun loadTopicInfoFail(code: Int, msg: String?) {
        TODO("not implemented")
    }

    override fun OnRefresh(data: MutableList<TopicViewObj>?, finish: Boolean) {
        super.OnRefresh(data, finish)
    }

    override fun setPresenter(presenter: TopicInfoContract.Presenter?) {
        mPresenter = presenter
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SpecialGroupArticleFragment.
         */
        @JvmStatic
        fun newInstance(specialId: String, specialBlockId: String, articleType:String, title:String) =
            SpecialGroupArticleFragment().apply {
                // Keys come from the shared constants, whose values match the literal keys read in
                // onCreate.
                arguments = Bundle().apply {
                    putString(ARG_SPECIAL_ID, specialId)
                    putString(ARG_SPECIAL_BLOCK_ID, specialBlockId)
                    putString(ARG_ARTICLE_TYPE,articleType)
                    putString(ARG_TITLE, title)
                }
            }
    }
}

/*
 * Binds one saved item into a swipeable row. update either collapses the row for a null entry, or
 * fills its cover, title and label and wires two taps. Tapping the content first asks the article
 * API for the item's srcId and opens the detail screen only if that call succeeds. Tapping the
 * swipe menu's button hands the row to the owning OnClickListener and then closes the menu.
 */
package com.dalvetor.project.news.article.holder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.dalvetor.project.InternalLinksTool
import com.dalvetor.project.R
import com.dalvetor.project.main.image.GlideImageLoader
import com.dalvetor.project.model.api.ApiFactory
import com.dalvetor.project.model.api.ArticleApi
import com.dalvetor.project.model.api.HttpCallback
import com.dalvetor.project.model.domain.home.ArticleInfo
import com.dalvetor.project.model.domain.profile.CollectionsInfo
import com.dalvetor.project.ui.BaseRecyclerViewHolder

class ItemFavoriteHolder(itemView: View, val listener: OnClickListener) : BaseRecyclerViewHolder(itemView) {

    fun bind(item: CollectionsInfo) {
    }

    /**
     * These three views are hidden once per holder, not in update, so a recycled holder never
     * shows them.
     */
    init {
        itemView.findViewById<TextView>(R.id.topic_count).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.article_tag).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.video_dur).visibility = View.GONE
    }

    override fun getView(): View {
        return itemView
    }

    fun update(position: Int, itemInfo: CollectionsInfo?) {
        // A null entry shrinks the row to 0×0 as well as hiding it, so it takes no space in the
        // list.
        if (itemInfo == null) {
            itemView.visibility = View.GONE
            itemView.layoutParams.width = 0
            itemView.layoutParams.height = 0
        } else {
            // Width and height must be restored here because a recycled holder may have been
            // collapsed by an earlier null entry.
            itemView.visibility = View.VISIBLE
            itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            //显示第一张封面图
            val context = itemView.context
            val url = itemInfo.thumbialUrl
            GlideImageLoader.loadImageWithFixedSize(context, url, itemView.findViewById<ImageView>(R.id.thumb_article))
            itemView.findViewById<TextView>(R.id.title_article).text = itemInfo.title

            itemView.findViewById<TextView>(R.id.article_label)
                    .text = "文章"
            itemView.findViewById<View>(R.id.item_favorite_content)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // The fetched ArticleInfo is not read. Navigation uses itemInfo.srcId
                            // and itemInfo.type, so the request only decides whether the detail
                            // opens or an error toast appears.
                            ApiFactory.getApi(ArticleApi::class.java).getArticleInfo(itemInfo.srcId, object : HttpCallback<ArticleInfo>() {
                                override fun onSuccess(code: Int, response: ArticleInfo?, vararg args: Any?) {
                                    InternalLinksTool.gotoCollDetail(view.context, itemInfo.srcId, itemInfo.type)
                                }

                                override fun onError(code: Int, errorMessage: String?, vararg args: Any?) {
                                    Toast.makeText(itemView.context, errorMessage, Toast.LENGTH_SHORT).show()
                                }

                            })

                        }

                    })
            itemView.findViewById<Button>(R.id.item_favorite_right_menu).setOnClickListener {
                // adapterPosition is the holder's position at tap time, not the position passed to
                // update, so it follows later inserts and removals.
                listener.delMenuClick(adapterPosition, itemInfo);
                // resetStatus runs after the listener so the swipe menu closes whatever the
                // listener does.
                itemView.findViewById<EasySwipeMenuLayout>(R.id.es).resetStatus()
            }

        }
    }

    /**
     * Implemented by the owner of the list, which decides what deleting a saved item means.
     */
    public interface OnClickListener {
        fun delMenuClick(index: Int, info: CollectionsInfo)
    }
}

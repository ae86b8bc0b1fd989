/*
 * Binds a sectioned list of TV topic entries of five kinds: a comment, an HTML topic block, and
 * three interaction forms (PK, multi-option vote and like). The init block registers one layout
 * per TVTopicVO.Type. convert dispatches on the holder's view type to a matching build or bind
 * method. Each interaction builder first calls bindInteractionCommon to fill in the operator,
 * system-user tag, time, title and participant count. Every vote target gets its InteractionInfo
 * and option stored as view tags through bindInteractionVoteClick, and a click passes both to the
 * listener given to setOnInteractionVoteClickListener. Section headers get a date label but are
 * collapsed to zero size.
 */
package com.dalvetor.project.news.tv

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvetor.project.R
import com.dalvetor.project.model.domain.home.CommentInfo
import com.dalvetor.project.model.domain.home.CommentReplyInfo
import com.dalvetor.project.model.entity.DiscussionInfo
import com.dalvetor.project.model.entity.InteractionInfo
import com.dalvetor.project.model.entity.InteractionOptionInfo
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.utils.common.AppUtil
import com.dalvetor.project.model.utils.common.DateUtil
import com.dalvetor.project.model.utils.common.DeviceUtil
import com.dalvetor.project.news.tv.holder.TVTopicVO
import com.dalvetor.project.ui.V2Activity
import com.dalvetor.project.utils.liveTimeSpanOrDate
import com.dalvetor.project.widget.CircleProgress
import com.dalvetor.project.widget.GifImageView
import com.dalvetor.project.widget.VoteProgressBar
import com.dalvetor.project.widget.ninegrideview.LiveImagesLayout
import com.dalvetor.project.widget.webView.V2WebView

/**
 * sectionHeadResId is passed to the base class as the layout for section header entries, which are
 * bound by convertHead instead of convert.
 */
class TVTopicAdapter(sectionHeadResId: Int, data: List<TVTopicVO>?) :
    BaseSectionMultiItemQuickAdapter<TVTopicVO, BaseViewHolder>(sectionHeadResId, data) {
    /**
     * Stays null until a listener is set. The click handlers read this field when a click happens,
     * not when the view is bound, so a listener set after binding still receives clicks on views
     * that are already shown.
     */
    private var mOnInteractionVoteClickListener: OnInteractionVoteClickListener? = null

    /**
     * convert's when handles these same five types, so a new entry type needs both a layout
     * registered here and a branch there.
     */
    init {
        addItemType(TVTopicVO.Type.COMMENT, R.layout.item_tv_topic_comment)
        addItemType(TVTopicVO.Type.TOPIC, R.layout.item_tv_topic_content)
        addItemType(TVTopicVO.Type.INTERACTION_PK, R.layout.item_tv_topic_pk)
        addItemType(TVTopicVO.Type.INTERACTION_VOTE, R.layout.item_tv_topic_vote)
        addItemType(TVTopicVO.Type.INTERACTION_LIKE, R.layout.item_tv_topic_like)
    }

    /**
     * Passing null stops clicks from being forwarded. The views keep their click handlers, but
     * those handlers do nothing.
     */
    fun setOnInteractionVoteClickListener(onInteractionVoteClickListener: OnInteractionVoteClickListener?) {
        mOnInteractionVoteClickListener = onInteractionVoteClickListener
    }

    /**
     * Picks a relative date label against AppUtil.syncTime and then hides the header. The checks
     * run in order: the same day gives 今天, the previous-day test gives 昨天, and any other date
     * falls back to a full year-month-day string.
     */
    override fun convertHead(helper: BaseViewHolder, item: TVTopicVO) {
        val date = item.date
        val dateText: String
        dateText = if (DateUtil.isSameDay(AppUtil.syncTime, date)) {
            "今天"
        } else if (DateUtil.isPreviousDay(date, AppUtil.syncTime)) {
            "昨天"
        } else {
            DateUtil.formatYMDDate(item.date)
        }
        helper.setText(R.id.date_text, dateText)
        // After the text is set, the header is made GONE and its layout params are zeroed, so
        // section headers take up no room in the list.
        helper.itemView.visibility = View.GONE
        val params = helper.itemView.layoutParams
        params.height = 0
        params.width = 0
        helper.itemView.layoutParams = params
    }

    override fun convert(helper: BaseViewHolder, item: TVTopicVO) {
        // The branch is chosen from the holder's view type, so the inflated layout and its builder
        // always match. All three interaction branches read the same item.interactionInfo field.
        when (helper.itemViewType) {
            //评论
            TVTopicVO.Type.COMMENT -> {
                val commentInfo = item.commentInfo
                buildComment(helper, commentInfo)
            }
            //话题
            TVTopicVO.Type.TOPIC -> {
                val discussion = item.discussion
                bindTopic(helper, discussion)
            }
            //互动 PK
            TVTopicVO.Type.INTERACTION_PK -> {
                val interactionInfoPK = item.interactionInfo
                buildInteractionPK(helper, interactionInfoPK)
            }
            //互动 投票
            TVTopicVO.Type.INTERACTION_VOTE -> {
                val interactionInfoVote = item.interactionInfo
                buildInteractionVote(helper, interactionInfoVote)
            }
            //互动 点赞
            TVTopicVO.Type.INTERACTION_LIKE -> {
                val interactionInfoLike = item.interactionInfo
                buildInteractionLike(helper, interactionInfoLike)
            }
        }
    }

    /**
     * Shows either the expanded or the collapsed layout from discussion.isExpand. It also sizes
     * the WebView to wrap its content when expanded and clips it to a fixed 60dp when collapsed.
     */
    private fun bindTopic(helper: BaseViewHolder, discussion: DiscussionInfo) {
        val newWeb = helper.getView<V2WebView>(R.id.new_web)
        val expandLayout = helper.getView<View>(R.id.expand_layout)
        expandLayout.visibility = if (discussion.isExpand) View.VISIBLE else View.GONE
        val unExpandLayout = helper.getView<View>(R.id.un_expand_layout)
        unExpandLayout.visibility = if (!discussion.isExpand) View.VISIBLE else View.GONE
        if (discussion.isExpand) {
            val params = newWeb.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            newWeb.layoutParams = params
        } else {
            val params = newWeb.layoutParams
            params.height = DeviceUtil.dp2px(mContext, 60f)
            newWeb.layoutParams = params
        }
        // The debug log is wrapped in a try, so a failure while building the message cannot stop
        // the binding.
        try {
            Log.d(
                this.javaClass.simpleName,
                "bindTopic() called with: content = [" + discussion.content + "  webview " + newWeb + "]"
                        + ", tag = [" + newWeb.tag + "]"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The WebView's tag holds the HTML it last loaded. Rebinding a recycled holder with the
        // same content, for example after an expand toggle, only changes the height and does not
        // reload the page. Relative links in the content resolve against BASE_SERVER_URL.
        if (discussion.content != newWeb.tag) {
            newWeb.tag = discussion.content
            newWeb.loadDataWithBaseURL(
                ServerUrlConfig.BASE_SERVER_URL, discussion.content,
                "text/html", "utf-8", null
            )
        }
        // These buttons are registered as child clicks, so they go to the base adapter's
        // child-click listener and not to the vote listener. This method only reads isExpand and
        // never changes it.
        helper.addOnClickListener(R.id.un_expand_btn)
        helper.addOnClickListener(com.tvs.metoo.R.id.expand_btn)
    }

    /**
     * 评论
     */
    private fun buildComment(helper: BaseViewHolder, commentInfo: CommentInfo) {
        //排行榜
        helper.setGone(R.id.ranking, commentInfo.onTheList == 1)
        // isTop is nullable. Only an exact 1 shows the pinned badge; null or any other value hides
        // it. The ranking badge likewise needs onTheList to be exactly 1.
        val top = commentInfo.isTop
        //是否置顶
        helper.setGone(R.id.manager_top, top != null && top == 1)
        // The order is author row, then images and text, then the latest reply. Each helper resets
        // its own views, so a recycled holder shows nothing left over from an earlier comment.
        bindCommentDatas(helper, commentInfo)
        displayLastChildDatas(helper, commentInfo)
        bindReplyView(helper, commentInfo)
    }

    /**
     * 互动PK
     */
    private fun buildInteractionPK(helper: BaseViewHolder, interactionInfo: InteractionInfo) {
        // Sorting runs before indexing so that position 0 is read as the pro side and position 1
        // as the con side. The option list must hold at least two entries, or the indexing throws.
        bindInteractionCommon(helper, interactionInfo)
        interactionInfo.sortInteractionOption()
        //PK正方 投票项
        val pro = interactionInfo.interactionOptionInfoList[0]
        val pros = helper.getView<View>(R.id.pros)
        val proContent = helper.getView<TextView>(R.id.pro_content)
        val proCount = helper.getView<TextView>(R.id.pro_count)
        proContent.text = pro.content
        proCount.text = pro.count.toString() + ""
        bindInteractionVoteClick(pros, interactionInfo, pro)

        //PK反方 投票项
        val con = interactionInfo.interactionOptionInfoList[1]
        val cons = helper.getView<View>(R.id.cons)
        val conContent = helper.getView<TextView>(R.id.con_content)
        val conCount = helper.getView<TextView>(R.id.con_count)
        conContent.text = con.content
        conCount.text = con.count.toString() + ""

        // textView33 holds the ended tag, which is shown only when begin is 3. textView34 only has
        // its colour changed in this method.
        val tagTextView = helper.getView<TextView>(R.id.textView33)
        val statusTextView = helper.getView<TextView>(R.id.textView34)

        // After a vote, the pro option's status alone decides the outcome: a status of 1 enables
        // and selects the pro side and disables the con side, and any other value does the
        // reverse. Before a vote, both containers are enabled and unselected.
        if (interactionInfo.isVoted) {
            //已投票
            if (pro.status == 1) {
                pros.setEnabled(true)
                proContent.setEnabled(true)
                proCount.setEnabled(true)
                pros.setSelected(true)

                cons.setEnabled(false)
                conContent.setEnabled(false)
                conCount.setEnabled(false)
                cons.setSelected(false)
            } else {
                pros.setEnabled(false)
                proContent.setEnabled(false)
                proCount.setEnabled(false)
                pros.setSelected(false)

                cons.setEnabled(true)
                conContent.setEnabled(true)
                conCount.setEnabled(true)
                cons.setSelected(true)
            }
        } else {
            //未投票
            pros.setEnabled(true)
            pros.setSelected(false)

            cons.setEnabled(true)
            cons.setSelected(false)
        }
        //反方
        bindInteractionVoteClick(cons, interactionInfo, con)

        // The ring's maximum is the participant count and its progress is the con side's count, so
        // the progress arc shows the con share.
        val circleProgress = helper.getView<CircleProgress>(R.id.circle_progress)
        val totalCount = interactionInfo.countParticipants()
        val conCountTemp = con.count

        //总票数不为0
        if (totalCount != 0) {
            //最大进度
            circleProgress.setMaxProgress(totalCount.toFloat())
            //计算支持反方的进度
            circleProgress.setProgress(conCountTemp.toFloat())
            //计算起点角度 大转盘的起点 正值向顺时针方向偏移,负值逆时针方向偏移
            val startAngle = -180 * (conCountTemp.toFloat() / totalCount.toFloat())
            // toInt truncates toward zero. For example, with a con count of 1 and a total of 7,
            // the angle is -25.71, which becomes -25.
            circleProgress.setStartAngle(startAngle.toInt())
        } else {
            //起点角度
            circleProgress.setStartAngle(-90)
            // With no votes yet, the ring is drawn as a half with progress 1 out of 2 and a start
            // angle of -90. This also avoids dividing by a zero total.
            circleProgress.setMaxProgress(2.0f)
            //各占一半
            circleProgress.setProgress(1.0f)
        }

        // A begin value of 3 is treated as ended. The PK is greyed out and labelled 已结束, whatever
        // the vote state is.
        if (interactionInfo.begin == 3) {
            //已过期
            tagTextView.setText("已结束")
            //设置不可点击
            circleProgress.setEnabled(false)
            statusTextView.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.FFACACAC
                )
            )
            circleProgress.setRingColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.FFB5B5B5
                )
            )
            circleProgress.setRingProgressColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.FFDBDBDB
                )
            )
            pros.setBackgroundColor(ContextCompat.getColor(mContext, R.color.FFF6F6F6))
            cons.setBackgroundColor(ContextCompat.getColor(mContext, R.color.FFF6F6F6))
            proContent.setTextColor(ContextCompat.getColor(mContext, R.color.FFB5B5B5))
            conContent.setTextColor(ContextCompat.getColor(mContext, R.color.FFDBDBDB))
            //过期 设置未未选择 //设置pk正反方未选择
            proContent.isEnabled = false
            proCount.isEnabled = false
            pros.isSelected = false
            cons.isEnabled = false
            conContent.isEnabled = false
            conCount.isEnabled = false
            cons.isSelected = false
            tagTextView.setVisibility(View.VISIBLE)
        } else {
            //初始化 取消过期文本选择
            tagTextView.setVisibility(View.GONE)
            // A holder recycled from an ended PK takes back the layout's and the ring's own colours.
            statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.FF333333))
            // These are the ring colours for an open PK. The pro and con containers go back to the
            // selector drawable that the ended branch replaced with a flat colour.
            circleProgress.setRingColor(Color.parseColor("#FF5A5A"))
            circleProgress.setRingProgressColor(Color.parseColor("#3A8BFF"))
            pros.setBackgroundResource(R.drawable.icons_circle_selector)
            cons.setBackgroundResource(R.drawable.icons_circle_selector)
            proContent.setTextColor(ContextCompat.getColor(mContext, R.color.FF333333))
            conContent.setTextColor(ContextCompat.getColor(mContext, R.color.FF333333))
        }
    }

    /**
     * 互动投票
     */
    private fun buildInteractionVote(helper: BaseViewHolder, interactionInfo: InteractionInfo) {
        // The vote rows are rebuilt on every bind. removeAllViews keeps a recycled holder from
        // piling new rows on top of the old ones. There are three cases: voted, ended but not
        // voted, and open and not voted.
        bindInteractionCommon(helper, interactionInfo)
        val voteContainer = helper.getView<LinearLayout>(R.id.vote_container)
        voteContainer.removeAllViews()
        // Every row shares the same maximum. For example, an option with 3 votes out of a total of
        // 10 fills 3/10 of its bar.
        val totalCount = interactionInfo.countParticipants()
        if (interactionInfo.isVoted) {
            for (option in interactionInfo.interactionOptionInfoList) {
                val it = LayoutInflater.from((voteContainer).context)
                    .inflate(R.layout.item_vote_progress_bar, voteContainer, false)
                val voteItem = (it as VoteProgressBar)
                voteContainer.addView(voteItem)
                voteItem.setName(option.content)
                voteItem.max = totalCount
                voteItem.progress = option.count
                // After a vote, only the option whose status is 1 is marked as chosen.
                // setCanVote(false) is set on every row, but the click is still bound, so the
                // listener decides what a click on a closed row does.
                voteItem.isVoted = option.status == 1
                voteItem.setCanVote(false)
                voteItem.setNameOnLeft(true)
                voteItem.refreshUI()
                bindInteractionVoteClick(voteItem, interactionInfo, option)
            }
            if (interactionInfo.begin == 3) {
                //已过期
                val statusTextView = statusTextView
                statusTextView.setText("已结束")
                voteContainer.addView(statusTextView)
            }
        } else {
            if (interactionInfo.begin == 3) {
                //已过期
                for (option in interactionInfo.interactionOptionInfoList) {
                    val it = LayoutInflater.from((voteContainer).context)
                        .inflate(R.layout.item_vote_progress_bar, voteContainer, false)

                    val voteItem = (it as VoteProgressBar)

                    voteContainer.addView(voteItem)

                    voteItem.setName(option.content)
                    voteItem.max = totalCount
                    voteItem.progress = option.count
                    // When the vote has ended and the user has not voted, the rows still show the
                    // real counts but none of them is marked as chosen.
                    voteItem.isVoted = false
                    voteItem.setCanVote(false)
                    voteItem.setNameOnLeft(true)
                    voteItem.refreshUI()
                    bindInteractionVoteClick(voteItem, interactionInfo, option)
                }
                //已过期
                val statusTextView = statusTextView
                statusTextView.setText("已结束")
                voteContainer.addView(statusTextView)
            } else {
                for (option in interactionInfo.interactionOptionInfoList) {
                    //未过期 未投票
                    val it = LayoutInflater.from((voteContainer).context)
                        .inflate(R.layout.item_vote_progress_bar, voteContainer, false)

                    val voteItem = (it as VoteProgressBar)

                    voteContainer.addView(voteItem)
                    voteItem.setName(option.content)
                    voteItem.max = totalCount
                    // Before a vote, the progress is 0, so the counts stay hidden. The rows can be
                    // voted on, and setNameOnLeft(false) switches the layout from the one used for
                    // result rows.
                    voteItem.progress = 0
                    voteItem.isVoted = false
                    voteItem.setCanVote(true)
                    voteItem.setNameOnLeft(false)
                    voteItem.refreshUI()

                    bindInteractionVoteClick(voteItem, interactionInfo, option)
                }
            }
        }
    }


    /**
     * The getter builds a fresh TextView on every access. The view is centred, has an 8dp top
     * margin and uses 14sp grey text. It is added only to voteContainer, so the next
     * removeAllViews drops it.
     */
    private val statusTextView: TextView
        private get() {
            val statusTextView = TextView(mContext)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER
            lp.topMargin = DeviceUtil.dp2px(mContext, 8f)
            statusTextView.layoutParams = lp
            statusTextView.textSize = 14f
            statusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.FF9B9B9B))

            //过期
            return statusTextView
        }

    /**
     * 赞
     */
    private fun buildInteractionLike(helper: BaseViewHolder, interactionInfo: InteractionInfo) {
        bindInteractionCommon(helper, interactionInfo)
        // Like entries use only the first option, so the list must not be empty. The count view
        // shows as selected when that option's status is 1.
        val like = interactionInfo.interactionOptionInfoList[0]
        helper.setText(R.id.like_count, like.count.toString() + "")
        val likeCount = helper.getView<View>(R.id.like_count)
        //是否点赞
        likeCount.setSelected(like.status == 1)
        // The like_count view is looked up a second time here and used as the click target, so
        // tapping the count reports the like option.
        val likeCountContainer = helper.getView<View>(R.id.like_count)
        bindInteractionVoteClick(likeCountContainer, interactionInfo, like)
    }

    /**
     * 投票点击事件
     */
    private fun bindInteractionVoteClick(
        item: View,
        interactionInfo: InteractionInfo,
        option: InteractionOptionInfo
    ) {
        // setTag with a key requires resource ids, which is why the two tag ids are defined as
        // resources. The click reads the interaction and option back from the clicked view's tags,
        // not from the parameters, so it reports whatever this method last stored on that view.
        item.setTag(R.id.tag_interaction_info, interactionInfo)
        item.setTag(R.id.tag_interaction_option, option)
        item.setOnClickListener {
            // The listener is checked when the click happens. If no listener is set, the click is
            // simply ignored.
            if (mOnInteractionVoteClickListener != null) {
                mOnInteractionVoteClickListener!!.onInteractionVote(
                    it.getTag(
                        R.id.tag_interaction_info
                    ) as InteractionInfo,
                    it.getTag(R.id.tag_interaction_option) as InteractionOptionInfo
                )
            }
        }
    }

    /**
     * 绑定通用部分
     */
    private fun bindInteractionCommon(helper: BaseViewHolder, interactionInfo: InteractionInfo) {
        helper.setText(R.id.manager_name, interactionInfo.operator)
        //这里判断是否为系统用户
        val auditSysUserTag = interactionInfo.auditSysUserTag
        // A system-user tag of 1 or 2 selects one of two label strings and shows the tag view.
        // Null or any other value hides it. bindCommentDatas applies the same rule to comments.
        if (auditSysUserTag == null) {
            helper.setGone(R.id.manager_tag, false)
        } else if (auditSysUserTag == 1) {
            helper.setText(R.id.manager_tag, R.string.sys_user_tag_1)
            helper.setGone(R.id.manager_tag, true)
        } else if (auditSysUserTag == 2) {
            helper.setText(R.id.manager_tag, R.string.sys_user_tag_2)
            helper.setGone(R.id.manager_tag, true)
        } else {
            helper.setGone(R.id.manager_tag, false)
        }
        val createTime = interactionInfo.createTime
        // createTime must not be null; the !! throws if it is.
        helper.setText(R.id.time_text, DateUtil.formatHmTime(createTime!!.time))
        helper.setText(R.id.title, interactionInfo.title)
        // The participant count is inserted into the interaction_participants format string
        // through the item view's context.
        helper.setText(
            R.id.participants,
            helper.itemView.context.getString(
                R.string.interaction_participants,
                interactionInfo.countParticipants()
            )
        )
    }


    /**
     * 绑定评论个人信息布局
     */
    private fun bindCommentDatas(
        helper: BaseViewHolder,
        commentInfo: CommentInfo
    ) {
        helper.setText(R.id.manager_name, commentInfo.username)
        //这里判断是否为系统用户
        val auditSysUserTag: Int? = commentInfo.auditSysUserTag
        if (auditSysUserTag == null) {
            helper.setGone(R.id.manager_tag, false)
        } else if (auditSysUserTag == 1) {
            helper.setText(R.id.manager_tag, R.string.sys_user_tag_1)
            helper.setGone(R.id.manager_tag, true)
        } else if (auditSysUserTag == 2) {
            helper.setText(R.id.manager_tag, R.string.sys_user_tag_2)
            helper.setGone(R.id.manager_tag, true)
        } else {
            helper.setGone(R.id.manager_tag, false)
        }
        val timeText = helper.getView<TextView>(R.id.time_text)
        // The relative time comes from the liveTimeSpanOrDate extension applied to
        // createTimestamp, and the result is written straight into the TextView.
        timeText.liveTimeSpanOrDate(commentInfo.createTimestamp)
    }

    /**
     * 显示评论图片配图和文字信息
     */
    private fun displayLastChildDatas(helper: BaseViewHolder, commentInfo: CommentInfo?) {
        val nineGrideView = helper.getView<LiveImagesLayout>(R.id.nine_gride)
        val gifImageLayout = helper.getView<GifImageView>(R.id.gif_image_layout)
        val contentTextView = helper.getView<TextView>(R.id.content_text)
        // Both image views are hidden first because the holder may be recycled. After that, the
        // first image decides which view is used. A GIF shows only that first image in the GIF
        // view; otherwise, the whole list goes to the nine-grid view.
        nineGrideView.visibility = View.GONE
        gifImageLayout.visibility = View.GONE
        if (commentInfo != null) {
            if (null != commentInfo.newImages && commentInfo.newImages!!.size > 0) {
                if (commentInfo.newImages!![0].isGif) {
                    gifImageLayout.visibility = View.VISIBLE
                    gifImageLayout.setImage(commentInfo.newImages!![0])
                } else {
                    nineGrideView.visibility = View.VISIBLE
                    // A tap opens a preview only when the adapter's context is a V2Activity. The
                    // preview receives realImageUrls and the tapped position, not the newImages
                    // list bound to the grid.
                    nineGrideView.setOnItemClickListener { position, _ ->
                        if (mContext is V2Activity) {
                            (mContext as V2Activity).previewImages(
                                commentInfo.realImageUrls, position
                            )
                        }
                    }
                    nineGrideView.setImages(commentInfo.newImages)
                }
            }
            // Comment text that is null or empty hides the text view rather than leaving it
            // showing an empty line.
            if (TextUtils.isEmpty(commentInfo.content)) {
                contentTextView.visibility = View.GONE
            } else {
                contentTextView.visibility = View.VISIBLE
                contentTextView.text = commentInfo.content
            }
        }
    }

    /**
     * 绑定回复内容
     */
    private fun bindReplyView(helper: BaseViewHolder, commentInfo: CommentInfo?) {
        // Only the last reply in the list is shown. For example, with three replies, index 2 is
        // displayed. The reply layout stays hidden when the comment is null, the list is null or
        // empty, or the last entry is null.
        val replyLayout = helper.getView<View>(R.id.reply_layout)
        replyLayout.visibility = View.GONE
        if (commentInfo != null) {
            val commentReplyInfos = commentInfo.commentReplyInfos
            if (commentReplyInfos != null && !commentReplyInfos.isEmpty()) {
                var lastReply: CommentReplyInfo? = null
                try {
                    lastReply = commentReplyInfos[commentReplyInfos.size - 1]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (lastReply != null) {
                    replyLayout.visibility = View.VISIBLE
                    helper.setText(R.id.reply_name, lastReply.name)
                    helper.setText(R.id.reply_content, lastReply.content)
                }
            }
        }
    }


    /**
     * 投票点击事件
     */
    fun interface OnInteractionVoteClickListener {

        /**
         * 投票点击事件
         */
        fun onInteractionVote(
            interactionInfo: InteractionInfo,
            optionInfo: InteractionOptionInfo
        )
    }
}

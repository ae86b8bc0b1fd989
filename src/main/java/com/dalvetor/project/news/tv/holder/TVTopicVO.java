/*
 * A list entry for a sectioned, multi-type adapter. The constructor makes it either a section
 * header with its text or a plain item whose layout kind is viewType, matching one of the Type
 * constants. Each kind has its own payload field: a comment, a discussion or an interaction.
 * Nothing here ties which payload is set to the chosen viewType, so callers must keep the two
 * consistent.
 */
package com.dalvetor.project.news.tv.holder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.DiscussionInfo;
import com.dalvetor.project.model.entity.InteractionInfo;

public class TVTopicVO extends SectionMultiEntity<CommentInfo> implements MultiItemEntity {
    /**
     * Defaults to 0, which is Type.COMMENT, until setViewType is called.
     */
    private int viewType;
    public interface Type{
        int COMMENT = 0;
        int TOPIC = 1;
        int INTERACTION_PK = 2;
        int INTERACTION_VOTE = 3;
        int INTERACTION_LIKE = 4;
    }
    /**
     * A plain stored value. Nothing in this class reads or derives it.
     */
    private long date;
    private CommentInfo commentInfo;
    private DiscussionInfo discussion;
    private InteractionInfo mInteractionInfo;
    public TVTopicVO(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * The adapter reads this to pick the row layout. It returns the same value as getViewType.
     */
    @Override
    public int getItemType() {
        return viewType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public DiscussionInfo getDiscussion() {
        return discussion;
    }

    public void setDiscussion(DiscussionInfo discussion) {
        this.discussion = discussion;
    }

    public InteractionInfo getInteractionInfo() {
        return mInteractionInfo;
    }

    public void setInteractionInfo(InteractionInfo interactionInfo) {
        mInteractionInfo = interactionInfo;
    }
}

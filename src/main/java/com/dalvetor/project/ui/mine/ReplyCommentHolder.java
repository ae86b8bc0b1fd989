/*
 * Comment row that adds a reply button to ItemCommentHolder. The button is made visible when the
 * holder is built, and its clicks go to the inherited mListener's onClickReply.
 */
package com.dalvetor.project.ui.mine;

import android.view.View;
import android.widget.ImageView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.news.article.holder.ItemCommentHolder;

public class ReplyCommentHolder  extends ItemCommentHolder {

    ImageView  replyBtn;

    public ReplyCommentHolder(View itemView) {
        super(itemView);
        replyBtn=itemView.findViewById(R.id.reply_btn);
        replyBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindContentData(int position, final CommentInfo commentInfo) {
        super.bindContentData(position, commentInfo);
        // A new listener is set on every bind, so a recycled holder reports the position and
        // comment it currently shows rather than those of an earlier item.
        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClickReply(position,commentInfo);
            }
        });
    }

}

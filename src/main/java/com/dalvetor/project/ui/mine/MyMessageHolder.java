/*
 * Fills one message row with the content, the creation time formatted by DateUtil, and the title.
 * A message with isNew == 1 gets a red dot before its title. The dot is built once per holder in
 * initRes and reused on every bind.
 */
package com.dalvetor.project.ui.mine;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public class MyMessageHolder extends BaseRecyclerViewHolder {
    TextView mMsgTitle;
    TextView mMsgDate;
    TextView mMsgContent;
    private SpannableString mSelectRed; //选中的小圈圈

    public MyMessageHolder(View itemView) {
        super(itemView);
        mMsgTitle = itemView.findViewById(R.id.msg_title);
        mMsgDate = itemView.findViewById(R.id.msg_date);
        mMsgContent = itemView.findViewById(R.id.msg_content);
        // 新消息显示标题前的 小红色 ●，避免每次都申请新的对象
        initRes(itemView.getContext());
    }

    private void initRes(Context context) {
        // The span covers only index 0 to 1, the dot itself, so the title joined after it keeps
        // its normal colour.
        mSelectRed = new SpannableString("●");
        mSelectRed.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected View getView() {
        return itemView;
    }


    public void bindView(MessageInfo msg, int position) {
        mMsgContent.setText(msg.getMsg());
        mMsgDate.setText(DateUtil.timestamp2date(msg.getCreateTime()));
        // Only the value 1 adds the dot; any other value shows the plain title. TextUtils.concat
        // keeps the colour span, which plain string concatenation would drop.
        if (msg.getIsNew() == 1) {
            mMsgTitle.setText(TextUtils.concat(mSelectRed, msg.getTitle()));
        } else {
            mMsgTitle.setText(msg.getTitle());
        }

    }

}

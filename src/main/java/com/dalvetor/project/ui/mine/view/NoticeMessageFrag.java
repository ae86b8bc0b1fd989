/*
 * Shows the history of push notices in a list, loaded straight from PushMsgHandler rather than
 * through a presenter; setPresenter is left empty. The list reloads in iniPresenter and on every
 * onResume. Each load replaces the list content in a single page, so loadMoreData does nothing.
 * Tapping a row passes the row's data string to InternalLinksTool as a link, and rows show title,
 * content and a formatted creation time.
 */
package com.dalvetor.project.ui.mine.view;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.entity.NoticeHistoryBean;
import com.dalvetor.project.model.interactors.BadgeInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.push.PushMsgHandler;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.mine.NoticeContract;
import com.dalvetor.project.ui.tools.SimpleListFragment;

import java.util.List;

public class NoticeMessageFrag extends SimpleListFragment<NoticeHistoryBean, NoticeContract.Presenter> implements NoticeContract.View {

    @Override
    protected void iniPresenter() {
        // The initial load is started here instead of creating a presenter.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes notices that arrived while another screen was on top
        // appear.
        refresh();
    }

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_PUSH_MSG, "通知列表");
            // Each time the list becomes visible, one screen-view event is logged and the badge is
            // set to 0.
            ModelFactory.getModel(BadgeInteractor.class).setBadge(111, 0);
        }
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // The app bar is shown and titled only when the fragment is hosted by ContentActivity.
        if (getActivity() instanceof ContentActivity) {
            v.findViewById(R.id.app_bar_layout).setVisibility(View.VISIBLE);
            mToolbar.setTitle("通知");
            initAppbar();
        }
        mRecyclerView.setBackgroundColor(getResources().getColor(com.dalvetor.project.R.color.gray_background));
    }

    @Override
    public BaseRecyclerViewAdapter<NoticeHistoryBean> getAdapter() {
        Adapter adapter = new Adapter();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // The row's getData string is treated as the link target and handed to
                // InternalLinksTool.
                if (item != null && item instanceof NoticeHistoryBean) {

                    String toJumpUrl = ((NoticeHistoryBean) item).getData();
                    InternalLinksTool.gotoLink(getContext(), toJumpUrl);
                }

            }
        });
        return adapter;
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void refresh() {
        PushMsgHandler.getInstance().loadNoticeHistory(new HttpCallback<List<NoticeHistoryBean>>() {
            @Override
            public void onSuccess(int code, List<NoticeHistoryBean> result, Object... extVals) {
                // Results are dropped when mRecyclerView is null, so a late response does not
                // touch a list that is gone.
                if (mRecyclerView != null) {
                    OnRefresh(result, true);
                }
            }

            @Override
            public void onError(int errCode, String msg, Object... extVals) {
                // Errors are forwarded without that check, to the overriding onLoadFail below.
                onLoadFail(errCode, msg);
            }
        });

    }

    @Override
    public void onLoadFail(int errCode, String msg) {
        super.onLoadFail(errCode, msg);
        // After the base handling, the loading view is also hidden so a failed load does not leave
        // it on screen.
        hintLoadView();
    }

    @Override
    public void setPresenter(NoticeContract.Presenter presenter) {

    }

    private static class Adapter extends BaseRecyclerViewAdapter<NoticeHistoryBean> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int type) {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(com.dalvetor.project.R.layout.item_my_message, parent, false);
            return new MessageHolder(contentView);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            NoticeHistoryBean data = getItemData(position);
            if (holder instanceof MessageHolder) {
                MessageHolder messageHolder = (MessageHolder) holder;
                messageHolder.bindView(data, position);

            }
        }
    }

    /**
     * Looks up the three text views once in the constructor, so bindView only sets text on each
     * reuse.
     */
    private static class MessageHolder extends BaseRecyclerViewHolder {
        TextView mMsgContent;
        TextView mMsgDate;
        TextView mMsgTitle;


        private SpannableString mSelectRed;

        public MessageHolder(View itemView) {
            super(itemView);
            mMsgContent = itemView.findViewById(com.dalvetor.project.R.id.msg_content);
            mMsgDate = itemView.findViewById(com.dalvetor.project.R.id.msg_date);
            mMsgTitle = itemView.findViewById(com.dalvetor.project.R.id.msg_title);
            initRes(itemView.getContext());

        }

        @Override
        protected View getView() {
            return itemView;
        }


        public void bindView(NoticeHistoryBean item, int position) {

            mMsgContent.setText(item.getContent());
            // The creation time is a timestamp that DateUtil turns into display text.
            mMsgDate.setText(DateUtil.timestamp2date(item.getCreateTime()));
            mMsgTitle.setText(item.getTitle());
        }


        private void initRes(Context context) {

        }
    }
}

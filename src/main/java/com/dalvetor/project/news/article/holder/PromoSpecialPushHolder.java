/*
 * Shows a titled section with a horizontal row of PromoItems, each with an image, a name and a
 * follow toggle. The inherited bind fills the header. This bind stores the list in mInfos, which
 * three places read: the adapter, the item-click path in changeSource, and the EventBus handler.
 * Follow and unfollow requests go to TopicApi with empty callbacks. The displayed follow state
 * changes only when an AboutMyTabEvent on the main thread finds a matching infoid in mInfos.
 * EventBus registration starts in the constructor and ends in onDestroy.
 */
package com.dalvetor.project.news.article.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.event.AboutMyTabEvent;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.account.LoginUI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromoSpecialPushHolder extends PromoTitleHolder {

    Adapter mAdapter;
    private RecyclerView mRecycler;
    List<PromoItem> mInfos;
    private int selectorPosition;

    public PromoSpecialPushHolder(View view) {
        super(view);
        // Registering at construction lets follow events reach this holder even before any
        // lifecycle callback runs.
        EventBus.getDefault().register(this);
        mRecycler = view.findViewById(R.id.topic_scroll);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecycler.setLayoutManager(layoutManager);
        mAdapter = new Adapter();

        // A tap on a row item opens that item's link rather than changing any selection.
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                changeSource(position);
            }
        });
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * pos comes from the adapter, which was given the same list as mInfos. Before the first bind
     * with a non-null list there is nothing to open, so the call returns.
     */
    void changeSource(int pos) {
        if (mInfos == null) return;
        PromoItem info = mInfos.get(pos);
        InternalLinksTool.gotoLink(getContext(), info.getAppLink());
    }

    @Override
    protected void onClickMore() {
        // With the fallback link set, the parent's onClickMore always takes its app-link branch
        // and never the srcType branch.
        if (TextUtils.isEmpty(mAppLink)) {
            mAppLink = "dalvetor://?type=33&pos=1";
        }
        super.onClickMore();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void bind(IndexItem data) {
        super.bind(data);
        if (data.getList() != null) {
            mInfos = data.getList();
            mAdapter.setData(mInfos);
            mAdapter.notifyDataSetChanged();
            mTitle.setText(data.getLabel());
        }
    }


    private class Adapter extends BaseRecyclerViewAdapter<PromoItem> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_home_special_index, parent, false);
            return new SourceHolder(view);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int index) {
            // The cast holds because createItem always returns a SourceHolder.
            SourceHolder sourceHolder = (SourceHolder) holder;
            final PromoItem info = getItemData(index);
            sourceHolder.special_name.setText(info.getTitle());
            String picUrl = ImageUrlBuilder.getSpecifiedImageUrl(info.getImageUrl(), 1, 180, 0);
            GlideImageLoader.loadRoundImageWithFixedSize(sourceHolder.imageView37.getContext(), picUrl, sourceHolder.imageView37, R.drawable.ic_default);
            // The drawable is chosen from getIsAttention at bind time. The click listener below
            // reads the same flag again when tapped, so it acts on the current state.
            if (info.getIsAttention()) {
                sourceHolder.img_follow_img_choose.setBackgroundResource(R.drawable.ic_choose_follow_false);
            } else {
                sourceHolder.img_follow_img_choose.setBackgroundResource(R.drawable.ic_choose_follow_true);
            }
            sourceHolder.img_follow_img_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the holder's context to be an Activity. Logged-out users
                    // are sent to login and no request is made.
                    if (!MasterManager.getInteractor().isLogin()) {
                        LoginUI.startActivityForResult((Activity) PromoSpecialPushHolder.this.getContext());
                    } else {
                        // The request does not flip the flag itself. The icon changes only after
                        // onEventMainThread updates mInfos and refreshes the adapter.
                        if (info.getIsAttention()) {
                            cancelSpecialFollow(info.getInfoid());
                        } else {
                            addSpecialFollow(info.getInfoid());
                        }
                    }
                }
            });
        }

        public void setSelect(int index) {
            notifyDataSetChanged();
        }
    }

    /**
     * The event object is compared by its toString value with each item's infoid. Every matching
     * item is updated, not just the first. The two what-codes are checked separately, and each
     * match triggers a full adapter refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AboutMyTabEvent event) {
        // 尚未绑定数据时忽略
        if (mInfos == null) {
            return;
        }
        if (event.getWhat() == AboutMyTabEvent.WHAT_ADD_Follow) {
            for (int i = 0; i < mInfos.size(); i++) {
                if (event.getObj().toString().equals(mInfos.get(i).getInfoid())) {
                    mInfos.get(i).setIsAttention(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        if (event.getWhat() == AboutMyTabEvent.WHAT_ADD_Follow_False) {
            for (int i = 0; i < mInfos.size(); i++) {
                if (event.getObj().toString().equals(mInfos.get(i).getInfoid())) {
                    mInfos.get(i).setIsAttention(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private static class SourceHolder extends BaseRecyclerViewHolder {
        ImageView imageView37;
        ImageView img_follow_img_choose;
        TextView special_name;

        public SourceHolder(View itemView) {
            super(itemView);
            imageView37 = itemView.findViewById(R.id.imageView37);
            special_name = itemView.findViewById(R.id.special_name);
            img_follow_img_choose = itemView.findViewById(R.id.img_follow_img_choose);
        }

        @Override
        protected View getView() {
            return itemView;
        }
    }

    /**
     * Success and error are both ignored; the result never reaches the list or the UI here.
     */
    private void addSpecialFollow(String targetId) {
        ApiFactory.getApi(TopicApi.class).addSpecialFollow(targetId, new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, String responseCode, Object... obj) {
            }

            @Override
            public void onError(int what, String message, Object... obj) {
            }
        });
    }

    private void cancelSpecialFollow(String targetId) {
        ApiFactory.getApi(TopicApi.class).cancelSpecialFollow(targetId, new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, String responseCode, Object... obj) {
            }

            @Override
            public void onError(int what, String message, Object... obj) {
            }
        });
    }

}

/*
 * Shows the followed-clubs feed: a recycler list of activities under header views for followed
 * clubs and a hot-chat ticker, plus a login prompt when the user is logged out. One presenter
 * object can serve both contracts: setPresenter stores it as the list presenter and, if it also
 * implements ClubFocusContract.Presenter, as the club presenter. Startup checks login, and
 * updateLogin then either refreshes activities and clubs or shows the login prompt and clears the
 * list. The club presenter pushes followed clubs, new-activity ids and chat counts back through
 * the update methods.
 */
package com.dalvetor.project.club.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.club.ActivityListContract;
import com.dalvetor.project.club.ClubFocusContract;
import com.dalvetor.project.club.holder.ActListAdapter;
import com.dalvetor.project.club.holder.ClubListHolder;
import com.dalvetor.project.club.presenter.ClubFocusPresenter;
import com.dalvetor.project.model.db.entity.NewActivityResult;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubBaseInfo;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.widget.VerticalTextview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FocusClueFrag extends BaseListFragment<ClubActivityInfo,ActivityListContract.Presenter> implements ClubFocusContract.View{

    View mChatHeaderView;
    ClubListHolder mFocusHolder;
    ClubFocusContract.Presenter mClubPresenter;
    ActivityListContract.Presenter mPresenter;
    TextView mFollowLebal;
    View mUnLoginView;
    VerticalTextview mVerticalText;
    List<ClubBaseInfo> mChatList;


    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // Inflated against the recycler for correct layout params but not attached; the
        // followed-club RecyclerView inside it is wrapped by ClubListHolder.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.club_focus_info_layout,mRecyclerView,false);
        View recView = headerView.findViewById(R.id.follow_rec_view);
        mFocusHolder = new ClubListHolder((RecyclerView)recView);
        mFollowLebal = headerView.findViewById(R.id.un_follow_label);
        String msg = getString(R.string.act_nu_follow_club);
        // The string resource holds HTML markup, which is rendered through Html.fromHtml.
        mFollowLebal.setText(Html.fromHtml(msg));
        mRecyclerView.addHeaderView(headerView);
        //热聊
        mChatHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.club_hot_chats_view,mRecyclerView,false);
        mRecyclerView.addHeaderView(mChatHeaderView);
    }

    @Override
    protected void iniPresenter(){
        // mClubPresenter is assigned only in setPresenter, so the login check below is skipped
        // while it is null.
        new ClubFocusPresenter(this);
        if(mClubPresenter != null){
            mClubPresenter.checkLogin();
        }
    }

    @Override
    protected void initDatas(){
        iniPresenter();
        // Hides the loading view right after the login check starts; updateChatTip hides it again
        // once chat data arrives.
        hintLoadView();
    }

    @Override
    public void updateLogin(boolean succeed){
        if(succeed){
            if(mUnLoginView != null){
                // Removes a prompt added by an earlier failed check, if there is one.
                mRecyclerView.removeHeaderView(mUnLoginView);
            }
            refresh();
        }else{
            // Each failed check inflates and adds a new prompt header, and mUnLoginView keeps only
            // the latest one.
            mUnLoginView=  LayoutInflater.from(getContext()).inflate(R.layout.view_unlogin_empty, mRecyclerView, false);
            mUnLoginView.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    LoginUI.startActivity(v.getContext());
                }
            });
            mRecyclerView.addHeaderView(mUnLoginView);
            // When logged out, the activity list is emptied but the club headers are still
            // refreshed.
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            if(mClubPresenter != null){
                mClubPresenter.refreshClubs();
            }
        }
    }

    @Override
    public void updateClubs(List<ClubBaseInfo> followed,List<ClubBaseInfo> uFollowed)
    {
        if(followed != null){
            // An empty followed list hides the holder's parent container, while null leaves it
            // unchanged; uFollowed is not read.
            if(followed.isEmpty()){
                ((View)mFocusHolder.itemView.getParent()).setVisibility(View.GONE);
            }else{
                mFocusHolder.bind(followed);
                ((View)mFocusHolder.itemView.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateClubs(List<ClubBaseInfo> followed, boolean hideLabel){
        // Binds without a null or empty check and toggles the not-followed label instead of the
        // container.
        mFocusHolder.bind(followed);
        mFollowLebal.setVisibility(hideLabel ? View.GONE : View.VISIBLE);
    }
    @Override
    public void updateNewActivities(List<NewActivityResult> activities){
        if(activities != null){
            // A set collapses duplicate ids so the adapter can mark matching activities; it is
            // applied only when the adapter is an ActListAdapter, which getAdapter returns.
            Set<String> hasNewActivityIds = new HashSet<>();
            for(NewActivityResult result:activities){
                hasNewActivityIds.add(result.getId());
            }
            if(mAdapter instanceof ActListAdapter){
                ((ActListAdapter) mAdapter).setNewActivityIds(hasNewActivityIds);
            }
        }
    }

    @Override
    public void updateChatTip(List<ClubBaseInfo> metaInfos){
        hintLoadView();
        List<String> hintTips = new ArrayList<>();
        // The same list instance is reused, so the ticker's click handler, which indexes into it,
        // always reads the latest clubs.
        if(mChatList == null){
            mChatList = new ArrayList<>();
        }else{
            mChatList.clear();
        }
        for(ClubBaseInfo clubFindMetaInfo : metaInfos){
            mChatList.add(clubFindMetaInfo);
            // Every club is kept in mChatList, but only clubs with a positive chat count produce a
            // tip; for example, counts 0 and 5 give two list entries and one tip.
            if(clubFindMetaInfo.getChatsCount() > 0){
                String tip = String.format("%s有%s人在热聊",clubFindMetaInfo.getName(),clubFindMetaInfo.getChatsCount());
                hintTips.add(tip);
            }
        }
        // With no tips, the header is hidden and any running scroll is stopped.
        if(hintTips.isEmpty()){
            mChatHeaderView.setVisibility(View.GONE);
            if(mVerticalText != null){
                mVerticalText.stopAutoScroll();
            }
        }else{
            mChatHeaderView.setVisibility(View.VISIBLE);
            // The ticker is looked up and configured only once; later calls just swap its text
            // list.
            if(mVerticalText == null){
                mVerticalText = mChatHeaderView.findViewById(R.id.v_text);
                mVerticalText.setText(16, 8, getResources().getColor(R.color.text_color_level_1));
                mVerticalText.setOnItemClickListener(new VerticalTextview.OnItemClickListener(){
                    @Override
                    public void onItemClick(int index){
                        // Ignores clicks whose index falls outside the current mChatList.
                        if(mChatList != null && mChatList.size() > index){
                            ClubIndexFrag2.startAct(getContext(),mChatList.get(index));
                        }
                    }
                });
                // Each line stays 3000 ms, with a 300 ms transition.
                mVerticalText.setTextStillTime(3000);
                mVerticalText.setAnimTime(300);
            }
            // Scrolling is stopped before the list is replaced and restarted only for two or more
            // tips; a single tip is set as static text.
            mVerticalText.stopAutoScroll();
            mVerticalText.setTextList(hintTips);
            if(hintTips.size() > 1){
                mVerticalText.startAutoScroll();
            }else{
                mVerticalText.setText(hintTips.get(0));
            }
        }
    }

    @Override
    public BaseRecyclerViewAdapter getAdapter(){
        return new ActListAdapter();
    }


    @Override
    public void loadMoreData(){
        // Loads the next page through the list presenter; nothing happens before setPresenter has
        // run.
        if(mPresenter != null){
        mPresenter.loadActivityList();
        }
    }

    /**
     * Refreshes both the activity list and the club headers, each only if its presenter is set.
     */
    @Override
    public void refresh(){
        if(mPresenter != null){
            mPresenter.refreshActivityList();
        }
        if(mClubPresenter != null){
            mClubPresenter.refreshClubs();
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Releases the list presenter with the view; it is the same object as mClubPresenter
        // whenever that field was set.
        if(mPresenter != null){
            mPresenter.release();
        }
    }

    @Override
    public void setPresenter(ActivityListContract.Presenter presenter){
        mPresenter = presenter;
        // If the presenter implements only the list contract, mClubPresenter stays null and the
        // login, club and chat updates are skipped.
        if(presenter instanceof ClubFocusContract.Presenter){
            mClubPresenter = (ClubFocusContract.Presenter) presenter;
        }
    }
}

/*
 * Shows a two-pane category browser. The left list holds first-level categories fetched once in
 * initDatas, and tapping one asks getTwoData for that category's second-level entries, which fill
 * the right list. After loading, the first category is preselected and its entries are fetched
 * straight away. Follow buttons only send add or cancel requests through TopicApi; a row's follow
 * flag changes only when an AboutMyTabEvent arrives on the main thread, which relies on the
 * EventBus registration made in onCreate and removed in onDestroy. The search button opens
 * MyAboutSerchListFrag inside a ContentActivity.
 */
package com.dalvetor.project.ui.mine.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListBean;
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListTwoBean;
import com.dalvetor.project.model.event.AboutMyTabEvent;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.widget.V2EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的关注（专业分类库）
 *
 */
public class MyAboutAllListFrag extends BaseFragment {


    /**
     * Left list of first-level categories and right list of their second-level entries; both get a
     * vertical LinearLayoutManager in initViews.
     */
    RecyclerView first_item_rv;
    RecyclerView two_item_rv;

    /**
     * The left adapter draws the chosen highlight from each bean's choose flag, and the right
     * adapter draws the follow button from each bean's follow flag.
     */
    MyAboutFirstAdapter aboutFirstAdapter;
    MyAboutFirstTwoAdapter aboutFirstTwoAdapter;

    /**
     * Shown when the latest second-level reply is empty or fails, and hidden when it has rows.
     */
    V2EmptyView empty_layout;

    /**
     * After a load or a tap, exactly one category has choose set to true. The adapter's list is
     * the one passed in initViews, and initDatas appends the reply to it with addData.
     */
    List<MyAboutAllListBean> firstBean;
    /**
     * getTwoData reassigns this field to each accepted reply list, so the click and event handlers
     * read whichever list was handed to replaceData last.
     */
    List<MyAboutAllListTwoBean> twoBean;

    /** Id last sent to getTwoData; replies for any other id are ignored. */
    private String twoRequestId;

    LinearLayout search_button;
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.my_about_all_list_layout, container, false);
    }


    public static MyAboutAllListFrag newInstance(){
        return new MyAboutAllListFrag();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration, onEventMainThread is never called and follow buttons never
        // change their look; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Matches rows by comparing the event object's toString with each row id, so every row with
     * that id is updated. The list is redrawn even when no row matches. twoBean must already be
     * created by initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AboutMyTabEvent event){
       //专业分类 add
        if (event.getWhat()==AboutMyTabEvent.WHAT_ADD_Follow){
            for (int i = 0;i<twoBean.size();i++){
                if (event.getObj().toString().equals(twoBean.get(i).getId())){
                    twoBean.get(i).setFollow(true);
                }
            }
            aboutFirstTwoAdapter.notifyDataSetChanged();

        }
        //专业分类 cancel
        if (event.getWhat()==AboutMyTabEvent.WHAT_ADD_Follow_False){
            for (int i = 0;i<twoBean.size();i++){
                if (event.getObj().toString().equals(twoBean.get(i).getId())){
                    twoBean.get(i).setFollow(false);
                }
            }
            aboutFirstTwoAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void initViews(View rootView) {
        firstBean = new ArrayList<>();
        twoBean = new ArrayList<>();

        // empty_layout is looked up through a different R class from the two lists.
        first_item_rv = rootView.findViewById(R.id.first_item_rv);
        two_item_rv = rootView.findViewById(R.id.two_item_rv);
        empty_layout = rootView.findViewById(com.tvs.metoo.R.id.empty_layout);

        search_button = rootView.findViewById(R.id.search_button);
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with no arguments.
                ContentActivity.startActivity(requireContext(), MyAboutSerchListFrag.class, null);
            }
        });

        //第二级列表
        aboutFirstTwoAdapter = new MyAboutFirstTwoAdapter(getContext(),twoBean);
        // The ids handled here are the ones MyAboutFirstTwoAdapter registers with
        // addOnClickListener in convert; taps on other views of the row do not reach this
        // listener.
        aboutFirstTwoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


                switch (view.getId()){
                    case R.id.textView68:

                        // A logged-out user is sent to the login screen, and the break leaves the
                        // switch before any follow request is made.
                        if (!MasterManager.getInteractor().isLogin()) {
                            LoginUI.startActivity(getContext());
                            break;
                        }

                        // Picks the request from the row's current flag: a followed row gets
                        // cancel and any other row gets add. The flag is not flipped here; it
                        // changes only when the matching AboutMyTabEvent arrives.
                        if (twoBean.get(position).getFollow()){
                            cancelSpecialFollow(twoBean.get(position).getId());
                        }else {
                            addSpecialFollow(twoBean.get(position).getId());
                        }

                        break;
                    case R.id.two_all_item:
                        InternalLinksTool.gotoLink(getContext(),twoBean.get(position).getDetailAppLink());
                        break;
                }

            }
        });

        //第一级分类
        aboutFirstAdapter = new MyAboutFirstAdapter(getContext(),firstBean);
        aboutFirstAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // Marks only the tapped category as chosen. For example, tapping position 2 of 4
                // sets choose to true at index 2 and to false at indexes 0, 1 and 3.
                for (int i = 0;i < firstBean.size();i++){
                    if (i==position){
                        firstBean.get(position).setChoose(true);
                    }else {
                        firstBean.get(i).setChoose(false);
                    }
                }

                // Loads the second-level list for the tapped category. Only the reply for the
                // category chosen last replaces the rows.
                getTwoData(firstBean.get(position).getId());



                // Redraws the left list so convert recolors the old and the new chosen rows.
                aboutFirstAdapter.notifyDataSetChanged();
            }
        });

        first_item_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        first_item_rv.setAdapter(aboutFirstAdapter);

        two_item_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        two_item_rv.setAdapter(aboutFirstTwoAdapter);
    }

    /**
     * Sends the request and ignores the result, since both callbacks are empty. A failure shows
     * nothing, and the row's look stays as it was.
     */
    private void addSpecialFollow(String topicId) {
        TopicApi api = ApiFactory.getApi(TopicApi.class);
        api.addSpecialFollow(topicId, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Object... datas) {

            }

            @Override
            public void onError(int errorCode, String errorMsg, Object... datas) {

            }
        });
    }
    /**
     * Sends the request and ignores the result in the same way as addSpecialFollow.
     */
    private void cancelSpecialFollow(String id) {
        TopicApi api = ApiFactory.getApi(TopicApi.class);
        api.cancelSpecialFollow(id, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Object... datas) {

            }

            @Override
            public void onError(int errorCode, String errorMsg, Object... datas) {

            }
        });
    }
    @Override
    protected void initDatas() {
        // Runs the one first-level fetch. A null or empty reply, or an error, leaves the left list
        // empty, and no second-level request is made.
        ApiFactory.getApi(UserApi.class).getSpecialClassificationLib(new HttpCallback<List<MyAboutAllListBean>>() {
            @Override
            public void onSuccess(int statusCode, List<MyAboutAllListBean> data, Object... datas) {

                if (data!=null && !data.isEmpty()){
                    firstBean = data;
                    firstBean.get(0).setChoose(true);
                    // Preselects the first category and clears the rest, so a reply of 3
                    // categories ends with choose set to true, false, false.
                    for (int i = 0;i < firstBean.size();i++){
                        if (i==0){
                            firstBean.get(i).setChoose(true);
                        }else {
                            firstBean.get(i).setChoose(false);
                        }
                    }

                    // Appends the reply to the adapter's own list; it does not replace that list.
                    aboutFirstAdapter.addData(firstBean);

                    // Loads the entries for the preselected category so the right pane is filled
                    // on first open.
                    getTwoData(firstBean.get(0).getId());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Object... datas) {

            }
        });
    }




    void getTwoData(final String id){
        // The id is recorded before the request so that late replies can be dropped. For example,
        // if the user taps category A and then B, and A's reply arrives after B was sent,
        // twoRequestId is B and A's reply is discarded.
        twoRequestId = id;
        ApiFactory.getApi(UserApi.class).getSpecialClassificationLibTwo(id,new HttpCallback<List<MyAboutAllListTwoBean>>() {
            @Override
            public void onSuccess(int statusCode, List<MyAboutAllListTwoBean> data, Object... datas) {
                // A null reply keeps the rows already shown; a reply for an earlier request is ignored.
                if (data!=null && TextUtils.equals(id, twoRequestId)){
                    // Empties the previous list, then points the field at the reply list, which
                    // replaceData hands to the adapter.
                    twoBean.clear();
                    twoBean = data;
                    aboutFirstTwoAdapter.replaceData(twoBean);


                    // The empty view depends only on whether the accepted reply has rows.
                    if (data.isEmpty()){
                        empty_layout.setVisibility(View.VISIBLE);
                    }else {
                        empty_layout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Object... datas) {
                // An error for the latest request clears the rows and shows the empty view; errors
                // for earlier requests change nothing.
                if (TextUtils.equals(id, twoRequestId)){
                    twoBean = new ArrayList<>();
                    aboutFirstTwoAdapter.replaceData(twoBean);
                    empty_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }
}

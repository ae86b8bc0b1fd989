/*
 * Searches second-level entries by name. Submitting a query sends it to
 * getSpecialClassificationLibTwoName, and the results fill one list that uses the same adapter and
 * follow handling as the category browser. Only the reply for the latest submitted query replaces
 * the rows. Follow taps send TopicApi requests, and rows change state only when an AboutMyTabEvent
 * arrives, which relies on the EventBus registration kept between onCreate and onDestroy.
 */
package com.dalvetor.project.ui.mine.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListTwoBean;
import com.dalvetor.project.model.event.AboutMyTabEvent;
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
public class MyAboutSerchListFrag extends BaseFragment {



    /**
     * Single results list. The adapter holds the list that getTwoData last passed to replaceData.
     */
    RecyclerView two_item_rv;

    MyAboutFirstTwoAdapter aboutFirstTwoAdapter;

    V2EmptyView empty_layout;

    SearchView search_button;
    Toolbar toolbar;
    List<MyAboutAllListTwoBean> twoBean;

    /** Query last sent to getTwoData; replies for any other query are ignored. */
    private String twoRequestQuery;
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.my_about_all_list_serch_layout, container, false);
    }


    public static MyAboutSerchListFrag newInstance(){
        return new MyAboutSerchListFrag();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
     * Keeps follow buttons on this screen in step with the same events the category browser gets.
     * Rows are matched by comparing the event object's toString with each row id, and twoBean must
     * already be created by initViews.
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


        twoBean = new ArrayList<>();

        two_item_rv = rootView.findViewById(R.id.two_item_rv);
        empty_layout = rootView.findViewById(com.tvs.metoo.R.id.empty_layout);
        search_button = rootView.findViewById(com.tvs.metoo.R.id.search_view);

        // The title is set on the toolbar found in this layout, while the back icon and its
        // listener go on mToolbar.
        toolbar = rootView.findViewById(com.tvs.metoo.R.id.toolbar);
        toolbar.setTitle("搜索");
        mToolbar.setNavigationIcon(R.drawable.nav_menu_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, which ContentActivity opened for this
                // screen.
                requireActivity().finish();
            }
        });
        this.setHasOptionsMenu(true);


        // Only a submit runs a search. onQueryTextChange returns false, so typing sends no request
        // and the SearchView keeps its default handling.
        search_button.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Sends the text currently in the view, which matches the submitted query.
                getTwoData(search_button.getQuery().toString());

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        //第二级列表
        aboutFirstTwoAdapter = new MyAboutFirstTwoAdapter(getContext(),twoBean);
        aboutFirstTwoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


                switch (view.getId()){
                    case R.id.textView68:

                        // Picks cancel or add from the row's current flag, leaving the flag itself
                        // for the incoming AboutMyTabEvent to change.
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

        two_item_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        two_item_rv.setAdapter(aboutFirstTwoAdapter);
    }

    /**
     * Sends the request and ignores the result, since both callbacks are empty.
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



    void getTwoData(final String param){
        // The query is recorded before sending so that late replies are dropped. For example, if
        // the user submits "a" and then "ab", a reply for "a" that arrives later fails the equals
        // check.
        twoRequestQuery = param;
        ApiFactory.getApi(UserApi.class).getSpecialClassificationLibTwoName(param,new HttpCallback<List<MyAboutAllListTwoBean>>() {
            @Override
            public void onSuccess(int statusCode, List<MyAboutAllListTwoBean> data, Object... datas) {
                // A null reply keeps the previous results, and a reply for an earlier query is
                // ignored. An empty list shows the empty view.
                if (data!=null && param.equals(twoRequestQuery)){
                    twoBean.clear();
                    twoBean = data;
                    aboutFirstTwoAdapter.replaceData(twoBean);


                    if (data.isEmpty()){
                        empty_layout.setVisibility(View.VISIBLE);
                    }else {
                        empty_layout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Object... datas) {
                // An error for the latest query clears the results and shows the empty view.
                if (param.equals(twoRequestQuery)){
                    twoBean = new ArrayList<>();
                    aboutFirstTwoAdapter.replaceData(twoBean);
                    empty_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Nothing loads until the first query is submitted, so the list starts empty.
     */
    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListeners() {

    }
}

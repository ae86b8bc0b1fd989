/*
 * Lets the user pick a screen-casting receiver found by the Lelink SDK, connect to it, and cast
 * the URL passed in the launching intent. The SDK's browse and connect callbacks only post message
 * codes to the handler, which updates the device lists, the adapter rows and the search and empty
 * layouts. The index of the tapped row is kept in positions and reused when the connect or
 * disconnect result arrives. On a successful connect the activity starts playback, returns the
 * player info and device name as result code 100, and finishes.
 */
package com.dalvetor.project.ui.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dalvetor.project.R;
import com.dalvetor.project.widget.webView.JsWeb.NoScrollWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐播投屏
 */

public class LeBoActivity extends AppCompatActivity{
    RecyclerView recyclerView;
    //当前连接的index
    private int positions;
    //设备列表
    List<LelinkServiceInfo> LeList = new ArrayList<>();
    ImageView closeImg;
    ImageView refreshImg;
    //在线列表
    List<LelinkServiceInfo> LeListOnLine = new ArrayList<>();
    LeBoAdapter adapter;
    /**
     * Row models for the adapter, built in step with LeList so that one index refers to the same
     * device in both lists. Message 4 and message 5 rely on this when they use positions on both
     * lists.
     */
    List<LeInfo>  LeboList = new ArrayList<>();
    LinearLayout noneLay,searchLay;
    WebView mWebview;
    /**
     * Media address cast once a connection succeeds. It is read from the intent's "url" extra, so
     * it is null when the caller left that extra out.
     */
    String url;
    /**
     * Set to false in onDestroy so that connect callbacks arriving afterwards post nothing.
     */
    boolean isAlive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebo);
        recyclerView = findViewById(com.tvs.metoo.R.id.recycler_view);
        noneLay = findViewById(R.id.none_lay);
        searchLay = findViewById(R.id.search_lay);
        mWebview = findViewById(R.id.new_web);
        closeImg = findViewById(R.id.close_img);
        refreshImg = findViewById(R.id.refresh_img);



        // Clears the visible rows and shows the searching layout, then asks the SDK to browse
        // again. Results come back through browserListener as message 1, 2 or 3.
        refreshImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeboList = new ArrayList<>();
                adapter.replaceData(LeboList);
                searchLay.setVisibility(View.VISIBLE);
                noneLay.setVisibility(View.GONE);
                LelinkSourceSDK.getInstance().startBrowse();
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


        //这里的url只是拿到具体的
        url = getIntent().getStringExtra("url");
        // The listeners are registered before the startBrowse call below, so the results of the
        // first browse reach browserListener.
        initLebo();
        // The callbacks only post messages, and those run after onCreate returns on the main
        // thread, so the adapter exists before handleMessage first touches it.
        adapter = new LeBoAdapter(LeboList);

        // Tapping a row that is already marked connected does nothing. Any other row starts a
        // connect through message 4.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //连接
                if(!LeboList.get(position).isContent()){
                    // Setting positions after posting still works: the message is handled only
                    // after this click callback returns on the main thread.
                    handler.sendEmptyMessage(4);
                    positions = position;
                }
            }
        });
        LelinkSourceSDK.getInstance().startBrowse();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initWebView();
        // Loads a fixed help page into the web view.
        mWebview.loadUrl("http://cdn.hpplay.com.cn/h5/app/helpGuide.html");
        recyclerView.setAdapter(adapter);
    }

    private void initWebView(){
        // The settings and clients below apply to the web view found by id in onCreate.
        WebSettings s = mWebview.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        mWebview.setWebChromeClient(new WebChromeClient());
        // Every link opens in this same web view, and returning true skips the default handling.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebview.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Two seconds after the page finishes, the view is measured with an unspecified
                // spec (0, 0). Its layout height is then set to that measured height, so the page
                // shows at its full content height.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        mWebview.measure(0,0);
                        int webHeight = mWebview.getMeasuredHeight();
                        ViewGroup.LayoutParams layoutParams = mWebview.getLayoutParams();
                        layoutParams.height=webHeight;
                        mWebview.setLayoutParams(layoutParams);
                    }
                }, 2000);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest r, WebResourceError error) {
                super.onReceivedError(webView,r,error);
            }
        });

    }

    /**
     * Registers this activity's browse and connect listeners on the SDK singleton. onDestroy sets
     * both back to null.
     */
    private void initLebo(){
        LelinkSourceSDK.getInstance().setBrowseResultListener(browserListener);

        LelinkSourceSDK.getInstance().setConnectListener(connectListener);
    }

    @Override
    protected void onDestroy() {
        // Cleared before browsing stops and the listeners are removed. From here on, a connect
        // callback posts nothing.
        isAlive = false;
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().setBrowseResultListener(null);
        LelinkSourceSDK.getInstance().setConnectListener(null);
        super.onDestroy();
    }

    private IBrowseListener browserListener = new IBrowseListener() {
        @Override   //1成功   -1失败    3有变化
        public void onBrowse(int i, List<LelinkServiceInfo> list) {
            Log.e("lebo",i+"");
            // On success the found devices are copied into a new LeList and message 1 rebuilds the
            // rows. A failure (-1) posts message 2. A change (3) posts message 3, which shows the
            // empty layout only when no device is known.
            if (1 == i) {
                LeboList = new ArrayList<>();
                LeList = new ArrayList<>();
                LeList.addAll(list);
                handler.sendEmptyMessage(1);
            } else if (-1 == i) {
                handler.sendEmptyMessage(2);

            } else if (3 == i) {
                handler.sendEmptyMessage(3);
            }
        }

    };

    /**
     * A disconnect also stops browsing. onConnect depends on isAlive, but this callback does
     * not.
     */
    IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo, int i) {
            if(isAlive) handler.sendEmptyMessage(5);
        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int i, int i1) {
            // The disconnected device travels in msg.obj, so message 6 can ignore a disconnect
            // from a device other than the one at positions.
            handler.obtainMessage(6, lelinkServiceInfo).sendToTarget();
            LelinkSourceSDK.getInstance().stopBrowse();
        }
    };

    /**
     * Created during construction on the main thread, so it uses that thread's looper and all list
     * and view changes happen there. Codes: 1 browse result, 2 browse failed, 3 browse changed, 4
     * connect the tapped row, 5 connected, 6 disconnected.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // A successful browse that finds no device keeps the searching layout up
                    // instead of the empty layout.
                    if(LeList.size() ==0){
                        searchLay.setVisibility(View.VISIBLE);
                    }else {

                        LeboList = new ArrayList<>();
                        searchLay.setVisibility(View.GONE);
                        noneLay.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // Only the first of the SDK's current connections is compared, by name, to
                        // mark the connected row. For example, with connections [A] and found
                        // devices [B, A], only row 1 is marked connected.
                        LeListOnLine = LelinkSourceSDK.getInstance().getConnectInfos();
                        for (int index = 0;index < LeList.size();index ++){
                            LeInfo info = new LeInfo();
                            info.setLoading(false);
                            if(LeListOnLine.size()>0 &&
                                    LeListOnLine.get(0).getName().equals(LeList.get(index).getName())){
                                info.setContent(true);
                            }else {
                                info.setContent(false);
                            }
                            info.setName(LeList.get(index).getName());
                            LeboList.add(info);
                        }
                        // The rebuilt list replaces the adapter's data, and every row is redrawn.
                        adapter.replaceData(LeboList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // A failed browse hides the searching layout and shows the empty layout.
                    searchLay.setVisibility(View.GONE);

                    noneLay.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // A change only switches to the empty layout when no device has been found
                    // yet. Otherwise the current rows stay as they are.
                    if(LeList.size() ==0){
                        searchLay.setVisibility(View.GONE);

                        noneLay.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // If the SDK reports an existing connection, its first entry is disconnected
                    // and every row's connected mark is cleared. Then the tapped row shows its
                    // loading mark and a connect to the device at the same index starts.
                    if(LeListOnLine !=null && LeListOnLine.size() >0){
                        LelinkSourceSDK.getInstance().disConnect(LeListOnLine.get(0));
                        for(int i = 0;i < LeboList.size(); i++){
                            if(LeboList.get(i).isContent())
                                LeboList.get(i).setContent(false);
                        }
                        LeboList.get(positions).setLoading(true);
                        adapter.notifyDataSetChanged();
                        // The result arrives through connectListener as message 5, or as message 6
                        // on a disconnect.
                        LelinkSourceSDK.getInstance().connect(LeList.get(positions));
                    }else {
                        // With no current connection, the tapped row goes straight to loading and
                        // the connect starts.
                        LeboList.get(positions).setLoading(true);
                        adapter.notifyDataSetChanged();
                       LelinkSourceSDK.getInstance().connect(LeList.get(positions));
                    }


                    break;
                // Marks the tapped row connected and stops its loading mark. It then builds player
                // info naming the device at positions and the intent's url, and starts casting.
                case 5:
                    LeboList.get(positions).setContent(true);
                    LeboList.get(positions).setLoading(false);
                    adapter.notifyDataSetChanged();
                    LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();

                    lelinkPlayerInfo.setType(102);
                    lelinkPlayerInfo.setLelinkServiceInfo(LeList.get(positions) );
                    lelinkPlayerInfo.setUrl(url);
                    lelinkPlayerInfo.setLoopMode(0);
                    // 这是web、图片、音频、视频投屏的标准接口
                    LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);

                    // The player info goes under the extra "info" and the device name under
                    // "name". The result code is 100, and it is set before finish so it reaches
                    // the caller's result callback.
                    Intent mIntent = new Intent();
                    // 设置结果，并进行传送
                    mIntent.putExtra("info", lelinkPlayerInfo);
                    mIntent.putExtra("name",LeList.get(positions).getName());
                    LeBoActivity.this.setResult(100, mIntent);

                    LeBoActivity.this.finish();
                    break;
                case 6:
                    LelinkServiceInfo gone = (LelinkServiceInfo) msg.obj;
                    // A disconnect naming a device other than the one at positions is ignored.
                    // With a null device, the current row is still reset and the toast shown.
                    if (gone != null && !LeList.get(positions).getName().equals(gone.getName())) break;
                    LeboList.get(positions).setContent(false);
                    LeboList.get(positions).setLoading(false);
                    adapter.notifyDataSetChanged();

                    Toast.makeText(LeBoActivity.this,"连接失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

/*
 * Holds the analytics event names and the integer location codes sent with them. StatUtils passes
 * these names to the tracking SDK and puts the codes into the event properties.
 */
package com.dalvetor.project.model.sensorsdata;

public interface StatEvent {
    /*
     * 启动App
     * 事件名：$AppStart
     * 事件描述：触发时机：app启动。 这里启动是指app进入可见状态
     * 必须属性：无
     */
    String EVENT_APPSTART = "$AppStart";
    /**
     * 结束App
     * 事件名：$AppEnd
     * 事件描述：触发时机：app退出。这里退出是指app进入不可见状态。
     * 必须属性：无
     */
    String EVENT_APPEND = "$AppEnd";
    /*app页面-新闻详细页-详细页-浏览*/
    String EVENT_VIEWNEWSDETAIL = "viewNewsDetail";
    /*app页面-抽奖-详细页-浏览*/
    String EVENT_VIEWPRIZEDETAIL = "viewPrizeDetail";
    /**
     * Tracked by StatUtils.addShakePrizeEvent with only the phone property.
     */
    String EVENT_SHAKEPRIZE = "shakePrize";
    /**
     * Tracked by StatUtils.addVoteEvent with the activity and resource ids and names.
     */
    String EVENT_VOTE = "vote";
    /*分享-分享内容，渠道*/
    String EVENT_SHARE = "share";
    /*评论*/
    String EVENT_COMMENT = "comment";
    /*收藏-收藏*/
    String EVENT_FAVORITE = "favorite";
    /*注册-注册*/
    String EVENT_SIGNUP = "signUp";
    /*登录-登录*/
    String EVENT_LOGIN = "login";
    /**
     * Listview加载更多
     * 事件名：ListViewLoadMore
     * 事件描述：触发时机：点击加载更多栏位时触发
     * 必须属性：list_view 当前列表页
     */
    String EVENT_LISTVIEWLOADMORE = "ListViewLoadMore";
    /*点击*/
    String EVENT_APPCLICK = "AppClick";
    /*安装App*/
    String EVENT_INSTALL = "AppInstall";
    /*浏览屏幕*/
    String EVENT_APPVIEWSCREEN = "AppViewScreen";
    /*退出: 离开直播间播放页面*/
    String EVENT_LEAVELIVESTUDIO = "leaveLiveStudio";
    String EVENT_LIVECHATROOMCOMMENT = "liveChatRoomComment";
    String EVENT_NODBROKERNEWS = "nodBrokerNews";
    String EVENT_APPLYBROKERNEWSVIEW = "applyBrokerNewsView";
    String EVENT_SUBMITBROKERNEWS = "submitBrokerNews";
    String EVENT_AUDITBROKERNEWS = "auditBrokerNews";

    /**
     * Values for the "screen_type" property of EVENT_APPVIEWSCREEN. Codes run from 1 to 30 plus
     * 101 for the splash page. The value 8 is declared last but fills the gap between 7 and 9, so
     * a new code must be checked against the whole list, not just the final line. The numbers
     * repeat those in AppClickEvent with different meanings; for example, TYPE_PUSH_MSG is 2 here
     * and 3 there. A code is therefore only meaningful together with its event name.
     */
    interface AppViewScreenEvent {
        int TYPE_COIN_RANK = 1;
        int TYPE_PUSH_MSG = 2;
        int TYPE_SHAKE = 3;
        int TYPE_EXCHANGE_INDEX = 4;
        int TYPE_ARTILE_EVERYBODY = 5;
        int TYPE_INDEX_NAV = 6;
        int TYPE_LIST_ALL = 7;
        int TYPE_LIST_VIDEO = 9;
        int TYPE_LIST_TOPIC = 10;
        int TYPE_PUBLIC_WELFARE = 11;
        int TYPE_V2_SHOP = 12;
        int TYPE_MINE_INDEX = 13;
        int TYPE_MINE_ITEM = 14;
        int TYPE_TOPIC_INDEX = 15;
        int TYPE_TIPOFF_LIST = 16;
        int TYPE_LIVE_ACCOUNT = 17;
        int TYPE_SEARCH = 18;
        int TYPE_NEWS_PAGES = 19;

        /**
         * 圈子
         */
        int TYPE_CLUB_INDEX = 20;
        int TYPE_CLUB_CHATS = 21;
        int TYPE_CLUB_SETTING = 22;
        int TYPE_CLUB_ACTS = 23;
        int PERSONAL_HOMEPAGE = 24;//个人主页浏览
        int TIP_OFF_DETAILS = 25;//爆料详情浏览
        int INTERACTIVE_DETAILS = 26;//互动详情浏览
        int THE_TITLE_OF_MY = 27;//我的-福利宝我的称号
        int THE_TITLE_OF_HIS = 28;//TA的-福利宝称号
        int PUBLISH_TIP_OFF = 29;//发布爆料
        int NEWSGROUP = 30;//新闻集
        int TYPE_SPLASH = 101;//splash页面
        int TYPE_LIST_LIVE = 8;
    }

    /**
     * Values for the "location_type" property of EVENT_APPCLICK, numbered 1 to 29 without gaps.
     * StatUtils.addAppClickEvent also reads two of them: TYPE_INDEX_BANNAR (5) and
     * TYPE_INDEX_PARMO (7) each set a short-lived source preset before the click is tracked.
     */
    interface AppClickEvent {
        /*
            开屏
        */
        int TYPE_SPLASH = 1;

        /*
            签到
        */
        int TYPE_SIGN = 2;
        int TYPE_PUSH_MSG = 3;

        int TYPE_COIN = 4;

        /*
            首页banner
        */
        int TYPE_INDEX_BANNAR = 5;

        /*
            app主页导航
        */
        int TYPE_INDEX_NAV = 6;

        /*
            app主页推广位
        */
        int TYPE_INDEX_PARMO = 7;
        /*
            首页悬浮球
        */
        int TYPE_INDEX_FLOAT = 8;
        /*
            首页悬浮球关闭
        */
        int TYPE_INDEX_FLOAT_CLOSE = 9;
        /*
            内文标题导航
        */
        int TYPE_TOOBAR = 10;
        /*
            我的
        */
        int TYPE_MINE_ITEM = 11;
        /*
           勾选提醒
       */
        int TYPE_LIVE_REMIND = 12;

        /*
           签到按钮
       */
        int SIGN_IN_GO_LOTTERY = 13;

        /*
           看电视--对节目发言
       */
        int WATCH_TV_SPEAK = 14;

        /*
           看电视--节目密码
       */
        int WATCH_TV_PASSWORD = 15;

        /*
           看电视--扫一扫
       */
        int WATCH_TV_SCAN = 16;

        /*
           看电视--看往期
       */
        int WATCH_TV_SEE_THE_PAST = 17;

        /*
           天气
       */
        int HOME_PAGE_WEATHER = 18;

        /*
           Tips
       */
        int HOME_PAGE_TIPS = 19;

        /**
         * Codes 20 to 22 are the club page's counterparts of the home banner, navigation and
         * promotion codes 5 to 7.
         */
        int CLUB_BANNAR = 20;
        int CLUB_NAV = 21;
        int CLUB_PROMO = 22;
        int MY_PROFILE_PAGE_AVATAR = 23;
        int HIS_PROFILE_PAGE_AVATAR = 24;
        int MY_PROFILE_PAGE_EDIT_PROFILE = 25;
        int MY_TITLE_TITLE_PICTURE = 26;//我的称号-称号图片点击
        int MY_TITLE_USE_TITLE = 27;//我的称号-使用称号
        int MY_TITLE_RULE_SPECIFICATION = 28;//我的称号-点击我的称号规则说明
        int HIS_TITLE_RULE_SPECIFICATION = 29;//TA的称号-点击称号规则说明
    }

}

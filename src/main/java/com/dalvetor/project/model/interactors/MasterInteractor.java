/*
 * Declares the model for the signed-in user: storing, clearing and reading the cached MasterInfo
 * and its fields, coin balance and records, sign-in checks, comments, favorites, messages, tasks,
 * profile edits, achievements and the user-center data. Void methods that take a callback deliver
 * results through the nested callback interfaces. Each of those interfaces pairs its success
 * methods with a failure method taking an int code and a message. The achievement and
 * new-message-count methods return RxJava Observables instead. Getters such as getUserId,
 * getMasterInfo and getSignInfo return values directly.
 */
package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.model.entity.AchievementInfo;
import com.dalvetor.project.model.entity.CoinRecordBean;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.entity.SignInfo;
import com.dalvetor.project.model.entity.TaskInfo;
import com.dalvetor.project.model.entity.UserCenterInfo;
import com.dalvetor.project.model.entity.UserCenterNewMsgCount;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface MasterInteractor extends BaseModel {

    /**
     * 保存个人信息
     */
    void saveMasterInfo(MasterInfo masterInfo);

    boolean isLogin();

    void cleanMaster();

    void updateAvatar(String avatarUrl);

    void getUserCoin(final CoinCallback coinCallback);

    void getCoinRecord(int pager, long startTime, final CoinRecordCallback callback);

    void loadMasterInfo();

    void addUserCoin(int coin);

    void addBrowseTimes(int browseTimes);

    String getUserId();

    MasterInfo getMasterInfo();

    void checkSignInfo(SignCallback listener);

    void signIn(SignCallback callback);

    String getUsername();

    void onLogin(MasterInfo masterInfo);

    SignInfo getSignInfo();

    boolean isCheckSignIn();

    String getAvatar();

    boolean isSignIn();

    String getAppInfo();

    void MainIconBarData(ArticleModel.MyLifeBarCallback callback);

    void checkArcaneTask();

    /**
     * Takes the page last, while loadReplyMeComments takes it first; both answer through
     * CommentsCallback.
     */
    public void loadMyComments(final String userId, final CommentsCallback callback, int page);

    void loadReplyMeComments(final int page,final CommentsCallback callback);

    /**
     * The load, remove and add favorite methods share FavoriteCallback. removeFavoriteById takes
     * an id alone, while removeFavoriteSrcId and addFavoriteSrcId take a source id with a type.
     */
    void loadMyFavorite(int page,FavoriteCallback callback);

    void removeFavoriteById(String id,FavoriteCallback callback);

    void removeFavoriteSrcId(String id, int type,FavoriteCallback callback);

    void addFavoriteSrcId(String srcId,int type,FavoriteCallback callback);

    void loadMasterMessage(int page,MessageCallback callback);

    void loadTask(TaskCallback callback);

    List<TaskInfo> getLocalTask();

    void updateMasterInfo(String key, String value, HandlerCallback callback);

    void modifyAccountAvatar(File file, HandlerCallback callback);

    void bindingWx(String unionId, HandlerCallback callback);

    /**
     * These return RxJava Observables rather than taking a callback. setUserAchievement's
     * Observable is a raw type, so callers get no element type.
     */
    Observable<List<AchievementInfo>> getAllAchievements();

    Observable setUserAchievement(AchievementInfo achievement);

    Observable<UserCenterNewMsgCount> getUserNewMsgCount();

    void loadUserCenterInfo();

    void initUserInfo();

    UserCenterInfo getUserCenterInfo();

    /**
     * Shared by checkSignInfo and signIn.
     */
    interface SignCallback {

        void onSignInSuccess(String message);

        void onCheckSignInfo(SignInfo info);

        void onError(int code, String message);

    }

    interface CommentsCallback{

        void onLoadComments(List<CommentInfo> commentInfo);

        void onError(int code, String message);

    }

    interface FavoriteCallback{
        void onAddFavorite(String srcId);

        void onRemoveFavorite(String srcId);

        void onLoadFavorite(List<CollectionsInfo> collectionsInfos);

        void onError(int code, String message);

    }

    interface MessageCallback{
        /**
         * Delivers a page of messages together with an unread count and a mac string.
         */
        void onLoadMessage(List<MessageInfo> messageInfo,int unreadCount,String mac);

        void onLoadFail(int code, String message);

    }



    interface CoinCallback {

        void onGetCoin(String coin);

        void onError(int code, String message);

    }

    interface CoinRecordCallback {

        void onGetCoinRecord(List<CoinRecordBean> beanList);

        void onError(int code, String message);

    }
    interface TaskCallback {
        void onLoadTask(List<TaskInfo> tasks);
        void onDoTaskSuccess(int code,String msg);
        void onFail(int code,String msg);
    }


    interface AvatarUploadCallback{

        void onUploadSuccess(String url);

        void onUploadFail(int code, String message);
    }

}

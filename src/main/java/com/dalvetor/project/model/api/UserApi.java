/*
 * Declares the asynchronous user-account calls and the server paths they use. Every method returns
 * void and hands its outcome to the callback argument, so calls cannot be chained by return value.
 * The string constants are implicitly public, static and final. All paths except
 * API_GET_IMG_CODE_IMG are relative and need ServerUrlConfig.SERVER_URL in front of them, which
 * BaseHttpApi's apiGet, apiPost and httpSecretPost add. TAG_USER_INFO is a request tag rather than
 * a path.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListBean;
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListTwoBean;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.model.entity.AchievementInfo;
import com.dalvetor.project.model.entity.CoinRecordBean;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.entity.SignInfo;
import com.dalvetor.project.model.entity.SysUser;
import com.dalvetor.project.model.entity.TaskInfo;
import com.dalvetor.project.model.entity.UserCenterNewMsgCount;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

import java.util.List;

import org.json.JSONObject;

/**
 * Extends HttpApi, so implementations also have to provide clearRequest(tag) for cancelling tagged
 * requests.
 */
public interface UserApi extends HttpApi {
    void getAvatarToken(HttpCallback<JSONObject> callback);

    /**
     * The raw HttpCallback leaves the result type unchecked, so callers get no compile-time type
     * for what is delivered; the same holds for every other raw HttpCallback parameter here.
     */
    void authTheCode(String AppKey ,String UUID,HttpCallback callback);

    /**
     * Both login calls deliver a MasterInfo, unlike the WeChat and Youzan logins, which deliver a
     * bare JSONObject.
     */
    void userLogin(String username, String password, boolean md5Pwd, HttpCallback<MasterInfo> callback);

    void userLoginMsg(String phoneNumber, String code, boolean isFromWeixin, HttpCallback<MasterInfo> callback);

    void userLogout(HttpCallback callback);

    void modifyPwd(String oldPwd, String newPwd, HttpCallback<String> callback);

    void setPassword(String newPwd, HttpCallback<String> callback);

    void resetPwd(String phone, String code, String password, HttpCallback<String> callback);

    void wechatLogin(String code, HttpCallback<JSONObject> callback);

    void youzanLogin(HttpCallback<JSONObject> callback);

    void getRegisterAuthCode(String phone, String _ticket, HttpCallback callback);

    void register(String phone, String passWord, String code, String nickname, HttpCallback<MasterInfo> callback);

    /**
     * Delivers the same MasterInfo type as getMasterInfo; the two differ in the path each one
     * uses.
     */
    void getUserInfoNoSign(String userId, HttpCallback<MasterInfo> userInfoHttpCallback);

    void getMasterInfo(String userId, HttpCallback<MasterInfo> callback);

    void updateMasterInfo(String info, String signature, HttpCallback<MasterInfo> callback);

    /**
     * Paged like loadMyFavorite, loadReplyMeComments and getCoinLogs, with the page passed as an
     * int.
     */
    void loadMasterMsg(int page, HttpCallback<List<MessageInfo>> callback);

    void getSysUser(String sysUserId, HttpCallback<SysUser> userHttpCallback);

    void bindingWeixin(String code, HttpCallback<JSONObject> callback);

    /**
     * Takes the full registration data (name, phone, code, password) in one call and delivers the
     * resulting MasterInfo.
     */
    void bindingPhone(String nickName, String registerPhone, String registerAuthCode,
                      String registerPassword, HttpCallback<MasterInfo> callback);

    void signIn(HttpCallback httpCallback);

    void addUserFeedback(String text, HttpCallback httpCallback);

    void loadTask(HttpCallback<List<TaskInfo>> callback);

    void completeTask(String taskId, HttpCallback<String> callback);

    /**
     * The int type says what kind of source srcId refers to; removeFavoriteBySrcId takes a
     * matching int.
     */
    void addFavoriteById(String srcId, int type, HttpCallback callback);

    void loadMyFavorite(int page, HttpCallback<List<CollectionsInfo>> callback);

    void removeFavoriteBySrcId(String srcId, int src, HttpCallback callback);

    /**
     * Removes by the collection record's own id, whereas removeFavoriteBySrcId removes by the id
     * of the favourited item.
     */
    void removeFavoriteById(String colId, HttpCallback callback);

    /**
     * Unlike the other comment list calls, this one also takes the id of the user whose comments
     * are loaded.
     */
    void loadMyComments(String toUserId, int page, HttpCallback<List<CommentInfo>> callback);

    void loadReplyMeComments(int page, HttpCallback<List<CommentInfo>> callback);

    void getUserCoin(HttpCallback httpCallback);

    /**
     * Takes a record type as well as a page number, unlike the other list calls here, which
     * take only a page.
     */
    void getCoinLogs(int type, int page, HttpCallback<List<CoinRecordBean>> callback);

    //请求图形验证码
    String API_GET_IMG_CODE_IMG = ServerUrlConfig.SERVER_URL + "/validateCode/getImageValidCode";

    //获取注册验证码
    String API_AUTH_CODE_REGISTER = "/validateCode/getRegisterPhoneValidateCode";
    //获取忘记密码验证码
    String API_AUTH_CODE_RESET_PWD = "/validateCode/getLosePassValidateCode";
    //请求登录验证码
    String API_AUTH_CODE_LOGIN_MSG = "/validateCode/getLoginValidateCode";
    //获取修改手机号验证码
    String API_AUTH_CODE_MODIFY_PHONE = "/validateCode/modifyPhoneValidateCode";
    //获取绑定手机验证码
    String API_AUTH_WX_BIND_PHONE = "/validateCode/getBindingWeixinCode";
    //获取服务器上最新的用户个人资料信息，需要验签
    String API_USER_GET_INFO = "/user/getUser";
    //获取服务器上最新的用户个人资料信息，无需验签，在登录页面接口。
    String API_USER_GET_INFO_NO_SIGN = "/user/getById";
    //获取个人资料中的系统通知信息。
    String API_USER_GET_MY_MSG_LIST = "/userMessage/getMyMsgList";
    //获取系统用户信息
    String API_GET_SYS_USER = "/user/getSysUserById";
    //更新用户信息
    String API_USER_UPDATE_INFO = "/user/updateUser";
    //用户登陆uri
    String API_USER_LOGIN = "/user/login";
    //用户消息登陆
    String API_USER_LOGIN_MSG = "/user/codeLogin";
    //用户注销
    String API_USER_LOGOUT = "/user/logout";
    //用户注册
    String API_USER_REGISTER = "/user/register";
    //修改手机号
    String API_USER_MODIFY_PHONE = "/user/updatePhone";
    //修改密码
    String API_USER_UPDATE_PASS = "/user/updatePassword";
    //设置密码
    String API_USER_SET_PASS = "/user/setPassword";
    //忘记密码设置密码
    String API_USER_RES_PWD = "/user/resetPassword";
    //绑定微信
    String API_USER_BIND_WX = "/weixinAccount/bindingWeixin";
    //微信账号绑定手机
    String API_WX_BIND_PHONE = "/weixinAccount/bindingPhone";
    //是否签到
    String API_CHECK_USER_SIGNIN = "/userSignIn/checkUserSignIn";
    //签到
    String API_USER_SIGN = "/userSignIn/signIn";
    /**
     * Relative path for the upload token that getAvatarToken delivers as a JSONObject.
     */
    String API_USER_AVATAR_TOKEN = "/user/getUploadToken";
    /**
     * API_USER_GET_COIN and API_GET_USER_COIN hold the same path, so either name reaches the same
     * endpoint.
     */
    String API_USER_GET_COIN = "/user/getUserCoin";
    String API_GET_USER_COIN = "/user/getUserCoin";
    //发送用户反馈。
    String API_SEND_FEEDBCAK = "/user/addUserIdea";
    //获取任务列表。
    String API_GET_USER_TASKS = "/userTask/getUserTasks";
    //完成任务。
    String API_FINISH_USER_TASKS = "/userTask/mysteriousTaskComplete";
    /**
     * Relative path for the WeChat app login; the login code is sent to this path.
     */
    String API_WX_LOGIN = "/weixinAccount/appLogin";
    //有赞登录。
    String API_YZ_LOGIN = "/youzan/login";

    //获取全部成就。
    String API_GET_ALL_ACHIEVEMENT = "/achievementAction/list";
    //设置成就。
    String API_SET_USER_ACHIEVEMENT = "/user/setAchievement";
    //收藏。
    String API_ADD_FAVORITE = "/userCollection/addCollection";
    //我的收藏
    String API_MY_FAVORITE = "/userCollection/getUserCollectionList";
    //移除收藏
    String API_REMOVE_FAVORITE_BY_ID = "/userCollection/cancelCollectById";
    /**
     * Cancels a favourite by its source id, as against API_REMOVE_FAVORITE_BY_ID, which cancels by
     * the collection id.
     */
    String API_REMOVE_FAVORITE_SRC_ID = "/userCollection/cancelBySrcId";
    //我的评论
    String API_MY_COMMENTS = "/userComments/getMyCommentList";
    //回复我的。
    String API_REPLY_COMMENTS = "/userComments/getOthersReplyMeComments";
    /**
     * Relative path for the coin record list loaded page by page through getCoinLogs.
     */
    String API_GET_USER_COIN_LOGS = "/userCoin/getCoinRecords";
    //检测验证码地址。
    String API_CHECK_AUTH_CODE_PHONE = "/user/checkValidateCodeByOldPhone";
    //用户中心未读消息。
    String API_USER_CENTER_NEW_MSG = "/userCenter/getUserUnreadMsg";
    //打赏
    String API_LOVE_PLAY = "/pay/lovePay";

    //专题分类库一级接口
    String API_GIT_SPECIAL_CLASS_LIB = "/specialTopic/getSpecialClassificationLib";

    //专题分类库二级接口
    String API_GIT_SPECIAL_CLASS_CLASSID = "/specialTopic/getSpecialListByBaseClassId";

    /**
     * A tag rather than a path; passing it to clearRequest cancels the requests registered under
     * it.
     */
    String TAG_USER_INFO = "tag_user_info";

    void checkValidateCode(String phoneNumber, String code, HttpCallback<String> callback);

    /**
     * Takes a ticket string alongside the first argument, like getRegisterAuthCode and
     * getBindValidateCode.
     */
    void getResetPwdAuthCode(String email, String _ticket, HttpCallback callback);

    void getSpecialClassificationLib(HttpCallback<List<MyAboutAllListBean>> callback);

    void getSpecialClassificationLibTwo(String id, HttpCallback<List<MyAboutAllListTwoBean>> callback);

    /**
     * Same signature and result type as getSpecialClassificationLibTwo; the two differ only by
     * name here.
     */
    void getSpecialClassificationLibTwoName(String id, HttpCallback<List<MyAboutAllListTwoBean>> callback);

    void getAllAchievement(String userId, HttpCallback<List<AchievementInfo>> callback);

    void checkSignInfo(HttpCallback<SignInfo> callback);

    void setUserAchievement(String userId, String achievementId, HttpCallback callback);

    void modifyPhone(String phone, String code, HttpCallback<String> callback);

    /**
     * The boolean is passed along with the phone and code; the interface does not say how
     * implementations use it.
     */
    void getModifyPhoneValidateCode(String phone, String newCode, boolean sendCode, HttpCallback<String> callback);

    void getBindValidateCode(String phone, String rTicket, HttpCallback<String> callback);

    void getRegisterValidateCode(String _ticketRegister, HttpCallback callback);

    void lovePay(String id, String number, String remark, HttpCallback callback);

    void getUserNewMsgCount(String userId, HttpCallback<UserCenterNewMsgCount> httpCallback);

    void getUserUnreadMsg(HttpCallback callback);

}

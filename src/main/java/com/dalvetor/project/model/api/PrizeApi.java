/*
 * Declares the prize, exchange, evaluation, coin ranking and shake calls as path constants and
 * void methods that answer through HttpCallback. The one exception is getLocalShakeRes, which
 * returns shake resources directly instead of through a callback. Shake resources can therefore be
 * had in two ways: asynchronously through getShakeRes or at once from getLocalShakeRes.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.domain.RankInfo;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.domain.home.ShakeAdInfo;
import com.dalvetor.project.model.domain.home.ShakeResultInfo;
import com.dalvetor.project.model.domain.profile.ProfileScoreInfo;
import com.dalvetor.project.model.entity.ExchangeIndexBean;
import com.dalvetor.project.model.entity.PrizePrevueInfo;

import java.util.List;

public interface PrizeApi extends HttpApi {
    String API_PRIZE_GETRESULT = "/prizePaper/getResult";
    String API_PLAYING_PRIZES = "/prizePaper/playingPrizes";
    String API_MY_PRIZES = "/userPrize/getMyPrizeList";

    String API_RAISED_INFO = "/prizePaper/getCrowdFunding";
    String API_ADD_PRIZE_EVALUATE = "/baseScore/list";
    String API_GET_EVALUATE_GRADE = "/prizePaper/#";

    String API_RECEIVE_PRIZE = "/userPrize/receivePrize";

    String API_PREREW_PRIZES = "/prizePaper/preparePrizes";
    String API_CONVERT_PRIZE = "/prizePaper/convertPrize";

    String API_USER_COIN_TOP_50 = "/userCoin/getUserWeekCoinTop50";
    /**
     * Holds the same path as API_PLAYING_PRIZES, so both constants address one endpoint.
     */
    String API_LIKE_PRIZE_COMMENT = "/prizePaper/playingPrizes";
    String API_PLAY_SHAKE = "/shake";
    String API_GET_SHAKERES = "/shakeAdvert/configAdverts";
    String API_GET_SHAKE_AD = "/shakeAdvert/adverts";

    /**
     * There are two exchange index loaders. The New variant delivers one ExchangeIndexBean, while
     * the other delivers a list of PrizePrevueInfo.
     */
    void loadExchangeIndexDataNew(HttpCallback<ExchangeIndexBean> callback);
    void loadExchangeIndexData(HttpCallback<List<PrizePrevueInfo>> callback);

    void loadPlayingPrizes(int page, HttpCallback<List<PrizeInfo>> callback);

    void addEvaluate(String userId, String prizeId, String username, int termId, String title, HttpCallback callback);

    /**
     * addEvaluate is overloaded on its fifth argument, which is either a single title String or a
     * List of tag Strings.
     */
    void addEvaluate(String userId, String prizeId, String username, int termId, List<String> tags, HttpCallback callback);

    void getEvaluateGrades(HttpCallback<ProfileScoreInfo> callback);

    void getRaisedInfo(String prizeId, HttpCallback callback);

    /**
     * userId is an int in these calls but a String in addEvaluate.
     */
    void loadMyPrizes(int userId, int status, HttpCallback<List<PrizeInfo>> callback);

    /**
     * zip is an int, so any leading zeros of a postal code cannot be kept in this parameter.
     */
    void receivePrize(String prizeId, String address, String address1, String address2, int zip, HttpCallback callback);

    void exchangePrize(String prizeId, HttpCallback callback);

    void getPlayingPrizeNoSupply(int userId, HttpCallback<List<PrizeInfo>> callback);

    void getPlayingPrizeWithSupply(int userId, HttpCallback<List<PrizeInfo>> callback);

    void getResult(String prizeId, HttpCallback callback);

    void getCoinRankList(HttpCallback<List<RankInfo>> callback);

    void getPlayShake(HttpCallback<ShakeResultInfo> callback);

    void getShakeRes(HttpCallback<List<ShakeAdInfo>> callback);

    void getShakeAD(HttpCallback<List<ShakeAdInfo>> callback);

    /**
     * The only method in this interface with a return value; it answers synchronously, with no
     * callback.
     */
    List<ShakeAdInfo> getLocalShakeRes();
}

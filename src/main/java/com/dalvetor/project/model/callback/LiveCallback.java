/*
 * Declares the callbacks LiveModel reports its results through: live lists, the studio detail,
 * lines, subscribe and cancel, and coin raising. Most of these methods carry an int code with the
 * payload, so the implementer decides success from that code. NewNewsListCallback is separate: it
 * implements LiveModel.LiveCommentCallback, not this interface, and narrows the comment result to
 * one abstract method.
 */
package com.dalvetor.project.model.callback;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveLineBean;
import com.dalvetor.project.model.interactors.LiveModel;

import java.util.List;

/**
 * Results of LiveModel calls. SampleCallback implements every method as a no-op;
 * NewNewsListCallback adapts a live-comment result to onSuccess.
 */
public interface LiveCallback {

    /**
     * Page-numbered overload: it passes the page and pageSize that were requested.
     */
    void onLoadLivesSuccess(List<LiveInfoBean> lives, int page, int pageSize);

    /**
     * Overload for loaders that report an isEnd flag instead of page numbers. Implementers that
     * need both styles must override both overloads.
     */
    void onLoadLivesSuccess(List<LiveInfoBean> lives, boolean isEnd);

    void onLoadLivesFail(int code, String msg);

    void onGetLiveStudio(int code, LiveInfoBean info, String msg);

    /**
     * This is the only method here with no msg argument; lines arrive with just a code.
     */
    void onGetLiveLines(int code, List<LiveLineBean> lines);

    void onSubscribe(int code, String msg);

    void onCancelSubscribe(int code, String msg);

    void onRaiseCoin(int code, String msg);

    class SampleCallback implements LiveCallback {

        @Override
        public void onLoadLivesSuccess(List<LiveInfoBean> lives, int page, int pageSize) {
        }

        @Override
        public void onLoadLivesSuccess(List<LiveInfoBean> lives, boolean isEnd) {
        }

        @Override
        public void onLoadLivesFail(int code, String msg) {
        }

        @Override
        public void onGetLiveStudio(int code, LiveInfoBean info, String msg) {
        }

        @Override
        public void onGetLiveLines(int code, List<LiveLineBean> lines) {
        }

        @Override
        public void onSubscribe(int code, String msg) {
        }

        @Override
        public void onCancelSubscribe(int code, String msg) {
        }

        @Override
        public void onRaiseCoin(int code, String msg) {
        }
    }

    /**
     * Adapter for live comments. A subclass implements only onSuccess and receives every comment
     * result through it, whatever the status.
     */
    abstract class NewNewsListCallback implements LiveModel.LiveCommentCallback {

        @Override
        public void onGetLiveComment(int status, List<CommentInfo> items, String msg) {
            // The arguments are forwarded in order, so status becomes code and msg lands in the
            // parameter named lastId.
            onSuccess(status, items, msg);
        }

        public abstract void onSuccess(int code, List<CommentInfo> list, String lastId);
    }
}

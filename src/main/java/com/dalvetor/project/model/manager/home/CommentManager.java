package com.dalvetor.project.model.manager.home;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommentApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.event.CommentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends comments from the input dialogs and reports the outcome on EventBus as a CommentEvent:
 * what 1 for a text comment, 2 for an image comment; status 0 with the CommentInfo on success,
 * otherwise the error code with the message as obj.
 */
public class CommentManager {

    /** Bumped by clearNewCommentTask so answers of dropped tasks are ignored. */
    private static int sTaskGeneration;

    /**
     * @param srcId   id of the comment replied to ("" for a new comment)
     * @param infoId  id of the commented item
     * @param type    0 comment, 1 reply
     * @param srcType type of the commented item
     * @param content the text
     * @param srcCont quoted thread of a reply
     */
    public static void addCommentVersion(String srcId, String infoId, int type, int srcType,
                                         String content, String srcCont) {
        final int generation = sTaskGeneration;
        ApiFactory.getApi(CommentApi.class).addCommentVersion(content, srcId, type, infoId,
                srcCont, srcType, new CommentTaskCallback(1, generation));
    }

    public static void addCommentAndImage(String srcId, String infoId, int type, int srcType,
                                          String content, String srcCont, String imagePath) {
        final int generation = sTaskGeneration;
        ApiFactory.getApi(CommentApi.class).addCommentAndImg(content, srcId, type, infoId,
                srcCont, srcType, imagePath, new CommentTaskCallback(2, generation));
    }

    /**
     * Forgets the comment requests still running: their answers are no longer posted.
     */
    public static void clearNewCommentTask() {
        sTaskGeneration++;
    }

    private static class CommentTaskCallback extends HttpCallback {
        private final int what;
        private final int generation;

        CommentTaskCallback(int what, int generation) {
            this.what = what;
            this.generation = generation;
        }

        @Override
        public void onSuccess(int code, Object data, Object... headers) {
            if (generation != sTaskGeneration) {
                return;
            }
            if (data instanceof CommentInfo) {
                EventBus.getDefault().post(new CommentEvent(what, 0, (CommentInfo) data));
            } else {
                onError(-1, "", headers);
            }
        }

        @Override
        public void onError(int code, String msg, Object... headers) {
            if (generation != sTaskGeneration) {
                return;
            }
            CommentEvent event = new CommentEvent(what);
            event.setStatus(code == 0 ? -1 : code);
            event.setObj(msg == null ? "" : msg);
            EventBus.getDefault().post(event);
        }
    }
}

package com.dalvetor.project.ui.share;

/**
 * What is being shared: the source type of a share (its index is the server's type code).
 */
public interface ShareContract {

    enum SHARE_TYPE {
        UNKNOWN(-1),
        DEF(0),
        ARTICLE(1),
        ARTICLE_VIDEO(2),
        TOPIC_DETAIL(3),
        NEWS_GROUP(4),
        LIVE_STUDIO(5),
        LIVE_ACCOUNT(6),
        CLUB(7),
        BROKE_NEWS_LIST(8),
        EARLY_BUS(9),
        PK_OR_VOTE(10),
        KAN_DIAN_SHI(11),
        H5(12),
        /** A WeChat mini-program card. */
        MINI_PROGRAMME_CARD(23);

        private final int index;

        SHARE_TYPE(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * The type with this code, UNKNOWN when none has it.
         */
        public static SHARE_TYPE getShareType(int index) {
            for (SHARE_TYPE type : values()) {
                if (type.index == index) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}

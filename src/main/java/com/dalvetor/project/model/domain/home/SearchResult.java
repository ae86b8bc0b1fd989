/*
 * Interface acting as a namespace for the nested beans of a grouped search response. Each
 * ResultBean is one group with a type, a title, a more-results value and its list of ListBean
 * hits. Data nests from group to hits, and every accessor returns its stored reference unchanged.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;
import java.util.List;

/**
 * Search results grouped by type (/information/searchClassification).
 */
public interface SearchResult {

    /**
     * Implicitly public and static because it is declared inside an interface.
     */
    class ResultBean implements Serializable {
        private int type;
        private String title;
        /**
         * moreResult is a raw int; this class does not interpret it as a flag or a count.
         */
        private int moreResult;
        /**
         * Null when the group carries no list key, so callers should not assume an empty list.
         */
        private List<ListBean> list;

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public int getMoreResult() { return moreResult; }
        public void setMoreResult(int moreResult) { this.moreResult = moreResult; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        /**
         * Declared static, so each hit can be created on its own without an enclosing ResultBean
         * instance.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String title;
            private String img;
            private String nickName;
            private String createTime;
            private int resType;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getNickName() { return nickName; }
            public void setNickName(String nickName) { this.nickName = nickName; }
            public String getCreateTime() { return createTime; }
            public void setCreateTime(String createTime) { this.createTime = createTime; }
            public int getResType() { return resType; }
            public void setResType(int resType) { this.resType = resType; }
        }
    }
}

/*
 * Interface used only as a namespace for the nested ResultBean, which carries one further search
 * hit of a single type. Its fields match SearchResult.ResultBean.ListBean, but it is a separate
 * class, so values cannot be assigned between the two without copying.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;

/**
 * Further search results of one type (/information/searchClassification with a cursor id).
 */
public interface SearchMoreResult {

    /**
     * Because it is declared inside an interface, it is implicitly public and static and can be
     * created without any outer instance.
     */
    class ResultBean implements Serializable {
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

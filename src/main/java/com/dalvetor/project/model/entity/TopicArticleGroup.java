/*
 * Models a topic tab whose items depend on its subclass. The base getList returns a fresh empty
 * list, while ArticleGroup and LiveGroup narrow the return type through covariant overrides and
 * return their stored lists.
 */
package com.dalvetor.project.model.entity;

import com.dalvetor.project.model.domain.home.subject.SubjectArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (tab) of a special topic. type 1 = ArticleGroup (articles), 2 = LiveGroup (lives).
 */
public class TopicArticleGroup {

    private String id;
    private String name;
    private int type;
    private int index;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }

    /** Items of the group; empty for a plain header group. */
    public List<?> getList() {
        // A new list is made on each call, so adding to it changes nothing stored.
        return new ArrayList<>();
    }

    public static class ArticleGroup extends TopicArticleGroup {
        private List<SubjectArticle> list;

        @Override
        public List<SubjectArticle> getList() {
            // A null stored list gives a new empty list, never null. A non-null list is returned
            // itself, so callers share it, and the same holds in LiveGroup.
            return list != null ? list : new ArrayList<SubjectArticle>();
        }

        public void setList(List<SubjectArticle> list) { this.list = list; }
    }

    public static class LiveGroup extends TopicArticleGroup {
        private List<LiveInfoBean> list;

        @Override
        public List<LiveInfoBean> getList() {
            return list != null ? list : new ArrayList<LiveInfoBean>();
        }

        public void setList(List<LiveInfoBean> list) { this.list = list; }
    }
}

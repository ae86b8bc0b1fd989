/*
 * Wraps a single list of ArticleInfo records; the getter returns the stored list reference, which
 * is null until it is set.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;
import java.util.List;

public class ConcernInfo implements Serializable {

    private List<ArticleInfo> articleInfos;

    public List<ArticleInfo> getArticleInfos() { return articleInfos; }
    public void setArticleInfos(List<ArticleInfo> articleInfos) { this.articleInfos = articleInfos; }
}

package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.db.entity.BadgeEntity;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Unread badges kept as a tree (a child's count is carried up to its parents).
 */
public interface BadgeInteractor extends BaseModel {

    BadgeEntity getBadge(int id);

    Flowable<BadgeEntity> getBadgeRx(int id);

    void cleanBadge(int id);

    void reduceBadge(int id, int count);

    void addBadge(int id, int count);

    void setBadge(int id, int count);

    List<BadgeEntity> getBadges(int... ids);

    void clean();
}

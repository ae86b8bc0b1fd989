package com.dalvetor.project.model.interactors.impl;

import android.util.SparseArray;

import com.dalvetor.project.model.db.entity.BadgeEntity;
import com.dalvetor.project.model.interactors.BadgeInteractor;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Badge counts kept as a tree. Each change posts the mutated entity on EventBus and is carried up
 * through the parent ids.
 */
public class BadgeInteractorImpl implements BadgeInteractor {

    public SparseArray<BadgeEntity> mBadgeArray;

    public BadgeInteractorImpl() {
        mBadgeArray = new SparseArray<>();
    }

    @Override
    public BadgeEntity getBadge(int id) {
        return mBadgeArray.get(id);
    }

    @Override
    public Flowable<BadgeEntity> getBadgeRx(int id) {
        return null;
    }

    /**
     * Zeroes the badge and subtracts its old count from every ancestor. Example: with 111=3, 11=5,
     * 1=9, cleaning 111 gives 0, 2, 6.
     */
    @Override
    public void cleanBadge(int id) {
        BadgeEntity entity = mBadgeArray.get(id);
        if (entity != null) {
            int count = entity.getCount();
            entity.setCount(0);
            EventBus.getDefault().post(entity);
            //更新父级
            if (entity.getParent() > 0) {
                reduceBadge(entity.getParent(), count);
            }
        }
    }

    /**
     * There is no lower bound, so a count can go below zero. Propagation stops at the first parent
     * id that is not registered.
     */
    @Override
    public void reduceBadge(int id, int count) {
        BadgeEntity entity = mBadgeArray.get(id);
        if (entity != null) {
            int lastCount = entity.getCount();
            entity.setCount(lastCount - count);
            EventBus.getDefault().post(entity);
            //更新父级
            if (entity.getParent() > 0) {
                reduceBadge(entity.getParent(), count);
            }
        }
    }

    @Override
    public void addBadge(int id, int count) {
        BadgeEntity entity = mBadgeArray.get(id);
        if (entity != null) {
            entity.setCount(entity.getCount() + count);
            EventBus.getDefault().post(entity);
            //更新父级
            if (entity.getParent() > 0) {
                addBadge(entity.getParent(), count);
            }
        }
    }

    /**
     * Only the difference travels upward. Example: 4 → 7 adds 3 to each ancestor; an unchanged
     * count posts nothing.
     */
    @Override
    public void setBadge(int id, int count) {
        BadgeEntity entity = mBadgeArray.get(id);
        if (entity != null) {
            if (entity.getCount() != count) {//有变更
                int diff = count - entity.getCount();
                entity.setCount(count);
                EventBus.getDefault().post(entity);
                //更新父级
                if (entity.getParent() > 0 && diff != 0) {
                    addBadge(entity.getParent(), diff);
                }
            }
        }
    }

    /**
     * Returns null for null ids. Unknown ids give null entries, in the same order as ids.
     */
    @Override
    public List<BadgeEntity> getBadges(int... ids) {
        List<BadgeEntity> entities = null;
        if (ids != null) {
            entities = new ArrayList<>();
            for (int id : ids) {
                BadgeEntity entity = mBadgeArray.get(id);
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Zeroes every badge without touching parents, since they are zeroed too. Only badges that
     * changed are posted.
     */
    @Override
    public void clean() {
        for (int i = 0; i < mBadgeArray.size(); i++) {
            BadgeEntity badgeEntity = mBadgeArray.valueAt(i);
            if (badgeEntity.getCount() != 0) {
                badgeEntity.setCount(0);
                EventBus.getDefault().post(badgeEntity);
            }
        }
    }

    /**
     * Must run before the other methods, which do nothing for unknown ids. Roots 1 and 2 have
     * parent 0; 11–14 sit under 1; 111 and 112 sit under 11.
     */
    @Override
    public void init() {
        // BadgeEntity(id, 父级id)
        mBadgeArray.put(1, new BadgeEntity(1, 0));
        mBadgeArray.put(2, new BadgeEntity(2, 0));

        mBadgeArray.put(13, new BadgeEntity(13, 1));
        mBadgeArray.put(11, new BadgeEntity(11, 1));
        mBadgeArray.put(12, new BadgeEntity(12, 1));
        mBadgeArray.put(14, new BadgeEntity(14, 1));

        mBadgeArray.put(112, new BadgeEntity(112, 11));
        mBadgeArray.put(111, new BadgeEntity(111, 11));
    }

    @Override
    public void release() {}
}

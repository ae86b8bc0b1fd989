package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.entity.ShareConfigBean;
import com.dalvetor.project.model.entity.SharePosterBean;

/**
 * Share settings from the server (/share/getConfigList), kept in memory and preferences.
 */
public interface ShareInteractor extends BaseModel {

    /** The share config of a source type, or null. */
    ShareConfigBean getShareConfig(int srcType);

    /** The poster config of a source type (and target), or null. */
    SharePosterBean getSharePoster(int srcType, String targetId);

    void loadShareConfig();
}

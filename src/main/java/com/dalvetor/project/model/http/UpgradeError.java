package com.dalvetor.project.model.http;

import com.android.volley.VolleyError;

/**
 * Delivered to every request once the server has demanded a forced upgrade.
 */
public class UpgradeError extends VolleyError {

    public UpgradeError() {
        super("force upgrade");
    }
}

/*
 * Base interface for every API ApiFactory serves: exposes a base URL and clears requests by tag.
 */
package com.dalvetor.project.model.api;

public interface HttpApi {

    String getBaseUrl();

    void clearRequest(String tag);
}

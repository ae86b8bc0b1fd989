// Stand-in for the Aliyun push SDK (vendor SDK, not served here): only what this app calls.
package com.alibaba.sdk.android.push.notification;

/** A pushed message: its title and its content (the app's payload). */
public class CPushMessage {

    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

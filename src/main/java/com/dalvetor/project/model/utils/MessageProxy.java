package com.dalvetor.project.model.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Forwards a coded message from a web page to the app over EventBus as a ProxyMessage.
 */
public class MessageProxy {

    public static void sendMessage(int what, String data) {
        EventBus.getDefault().post(new ProxyMessage(what, data));
    }

    public static class ProxyMessage {
        private final int what;
        private final String data;

        public ProxyMessage(int what, String data) {
            this.what = what;
            this.data = data;
        }

        public int getWhat() {
            return what;
        }

        public String getData() {
            return data;
        }
    }
}

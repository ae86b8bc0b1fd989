// Stand-in for the OpenInstall SDK (vendor SDK, not served here): only what this app calls; no install data exists.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}

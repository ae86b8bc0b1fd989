// Stand-in for the Lebo (hpplay) screen-cast SDK (vendor SDK, not served here): only what this app calls; no device is ever found.
package com.hpplay.sdk.source.api;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen-cast entry point. No receiver is reachable here: browsing reports success with an
 * empty list, connecting reports a disconnect, and playback reports an error.
 */
public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private static final long BROWSE_TIMEOUT_MS = 5000;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startBrowse() {
        final IBrowseListener l = browseListener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onBrowse(IBrowseListener.BROWSE_SUCCESS, new ArrayList<LelinkServiceInfo>());
                }
            });
            // the search ends without a receiver after the browse timeout
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (browseListener == l) {
                        l.onBrowse(IBrowseListener.BROWSE_TIMEOUT, new ArrayList<LelinkServiceInfo>());
                    }
                }
            }, BROWSE_TIMEOUT_MS);
        }
    }

    /**
     * This does nothing, so the timeout callback posted by startBrowse still arrives unless
     * another browse listener was set since; the library stops its device search here.
     */
    public void stopBrowse() {
    }

    public void connect(final LelinkServiceInfo info) {
        final IConnectListener l = connectListener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onDisconnect(info, 212000, 212001);
                }
            });
        }
    }

    public void disConnect(final LelinkServiceInfo info) {
        final IConnectListener l = connectListener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onDisconnect(info, 212000, 0);
                }
            });
        }
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>();
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        final ILelinkPlayerListener l = playListener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(210000, 210001);
                }
            });
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stopPlay() {
    }

    public void seekTo(int position) {
    }
}

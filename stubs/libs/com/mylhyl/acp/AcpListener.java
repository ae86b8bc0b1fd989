// Stand-in for Acp (not served by any registry here): only what this app calls.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}

/*
 * Copies a string to the system clipboard, labelled "Copied Text", from inside a Runnable passed
 * to Dispatcher.runOnUiThread.
 */
package com.dalvetor.project.ui.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalvetor.project.model.thread.Dispatcher;

public class Cocos2dxHelper
{
    /**
     * Returns 0 once the Runnable is handed over, and -1 only if an exception escapes the try.
     */
    public static int copyToClipboard(final String copyString, final Context context)
    {
        try
        {
            Dispatcher.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    ClipboardManager cManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Copied Text", copyString);
                    cManager.setPrimaryClip(clipData);
                }
            });
            return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }
}

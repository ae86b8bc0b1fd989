// Stand-in for ctetin ExpandableTextView (not served by any registry here): only what this app calls.
package com.ctetin.expandabletextviewlibrary.model;

import com.ctetin.expandabletextviewlibrary.app.StatusType;

/** Lets a list item remember whether its text is expanded, so recycled views restore the state. */
public interface ExpandableStatusFix {
    void setStatus(StatusType status);

    StatusType getStatus();
}

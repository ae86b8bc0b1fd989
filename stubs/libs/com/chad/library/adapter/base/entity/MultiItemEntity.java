// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here): only what this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

/*
 * Holds one task: id, name, description, an int tag, a completed flag and the coins it rewards.
 * The ints default to 0 and the flag to false when unset.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class TaskInfo implements Serializable {

    private String id;
    private String name;
    private String description;
    private int tag;
    /**
     * The completed and rewardCoin values are stored as given, and nothing here links them.
     */
    private boolean completed;
    private int rewardCoin;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
    public boolean isCompleted() { return completed; }
    public void setCompleted(boolean completed) { this.completed = completed; }
    public int getRewardCoin() { return rewardCoin; }
    public void setRewardCoin(int rewardCoin) { this.rewardCoin = rewardCoin; }
}

/*
 * Pairs an int score with a list of tag strings. The setter keeps the same list object it is
 * given, and the list stays null until set.
 */
package com.dalvetor.project.model.domain.profile;

import java.io.Serializable;
import java.util.List;

public class ProfileScoreInfo implements Serializable {

    private int score;
    private List<String> tags;

    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }
}

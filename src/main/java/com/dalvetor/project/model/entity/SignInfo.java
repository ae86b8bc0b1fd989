/*
 * Holds sign-in state: a boolean flag, a count of days and a coin amount, all read as 0 or false
 * until set.
 */
package com.dalvetor.project.model.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class SignInfo implements Serializable {

    /**
     * Gson fills this flag from either the "isSignIn" key or the "signIn" key, so both spellings
     * set the same field.
     */
    @SerializedName(value = "isSignIn", alternate = {"signIn"})
    private boolean signIn;
    private int signDays;
    private int gainCoin;

    public boolean isSignIn() { return signIn; }
    public void setSignIn(boolean signIn) { this.signIn = signIn; }
    public int getSignDays() { return signDays; }
    public void setSignDays(int signDays) { this.signDays = signDays; }
    public int getGainCoin() { return gainCoin; }
    public void setGainCoin(int gainCoin) { this.gainCoin = gainCoin; }
}

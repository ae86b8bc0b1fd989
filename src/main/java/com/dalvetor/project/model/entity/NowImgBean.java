/*
 * Carries a single string result and can be written with Java serialization.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class NowImgBean implements Serializable {

    private String result;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}

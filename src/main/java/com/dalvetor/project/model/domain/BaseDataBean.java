/*
 * Serializable wrapper for a single result string, with a getter and a setter.
 */
package com.dalvetor.project.model.domain;

import java.io.Serializable;

public class BaseDataBean implements Serializable {

    private String result;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}

/*
 * A callback base type whose subclasses receive an integer through getNum.
 */
package com.dalvetor.project.news.article.view;

public abstract class myCloseComment {

    public abstract void getNum(int num);
}

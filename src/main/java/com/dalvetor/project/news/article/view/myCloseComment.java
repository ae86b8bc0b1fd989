package com.dalvetor.project.news.article.view;

/**
 * Single-method callback: implementers receive one int through getNum.
 */
public interface myCloseComment {

    void getNum(int num);
}

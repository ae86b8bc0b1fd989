package com.dalvetor.project.model.utils.common;

/**
 * Chinese numerals for dates; nStr1[1..12] are the month numerals.
 */
public class ChinaDate {

    public static final String[] nStr1 = new String[]{"日", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
}

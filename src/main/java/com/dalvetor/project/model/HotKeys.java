package com.dalvetor.project.model;

/**
 * @info: 热搜关键词
 */
public class HotKeys {
    /**
     * A single hot search keyword, kept in the field keywork.
     */
    String keywork;
}

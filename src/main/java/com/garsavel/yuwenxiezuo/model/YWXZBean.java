/*
 * Holds one listed entry as four plain string properties, written and read through setters and
 * getters; nothing validates them, so any of them may stay null.
 */
package com.garsavel.yuwenxiezuo.model;

/**
 * One entry of a grade's contents.txt, as the search screen lists it.
 */
public class YWXZBean {
    private String title;
    private String content;
    private String path;
    private String count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}

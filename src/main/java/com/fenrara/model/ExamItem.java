/*
 * Immutable holder for one exam row. The constructor sets all four fields once, and callers read
 * them through the getters.
 */
package com.fenrara.model;

/**
 * One exam in a list. fileCount is the number of files the exam has; statusId is kept as
 * received.
 */
public class ExamItem {

    private String id;
    private String name;
    private int statusId;
    private int fileCount;

    /**
     * Values are stored as given, with no check for a null name or a negative count.
     */
    public ExamItem(String id, String name, int statusId, int fileCount) {
        this.id = id;
        this.name = name;
        this.statusId = statusId;
        this.fileCount = fileCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFileCount() {
        return fileCount;
    }
}

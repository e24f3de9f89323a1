package com.fenrara.model;

/**
 * One exam in a list. folderNumber is the number of files the exam has; statusId is kept as
 * received.
 */
public class ExamItem {

    private String id;
    private String name;
    private int statusId;
    private int folderNumber;

    public ExamItem(String id, String name, int statusId, int folderNumber) {
        this.id = id;
        this.name = name;
        this.statusId = statusId;
        this.folderNumber = folderNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFolderNumber() {
        return folderNumber;
    }
}

package com.fenrara.model;

/** One of the doctor's notifications, as the server lists it. */
public class ExamItem2 {

    private String examId;
    private String description;
    private String examStatus;
    private String createdAt;
    private String id;
    private int type;
    /**
     * Stays false when built with the no-argument constructor.
     */
    private boolean read = false;

    public ExamItem2() {
        super();
    }

    /**
     * Argument order differs from field order: id comes first and exam id second.
     */
    public ExamItem2(String id, String examId, int type, String description, String examStatus, String createdAt, boolean read) {
        this.id = id;
        this.examId = examId;
        this.type = type;
        this.description = description;
        this.examStatus = examStatus;
        this.createdAt = createdAt;
        this.read = read;
    }

    public String getExamId() {
        return examId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}

/*
 * Immutable result of an exam registration call. It is filled once by the constructor and read
 * through getStatus and getExamCount.
 */
package com.fenrara.model;

/**
 * Answer of RegisterSingleExam and RegisterOpcionExam. Status 1 means the exam was saved, and
 * examCount is the doctor's new exam total.
 */
public class ExamResponse {

    private int status;
    private int examCount;
    private String message;

    /**
     * Arguments are stored unchanged, and no status value is checked here.
     */
    public ExamResponse(int status, int examCount, String message) {
        this.status = status;
        this.examCount = examCount;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public int getExamCount() {
        return examCount;
    }
}

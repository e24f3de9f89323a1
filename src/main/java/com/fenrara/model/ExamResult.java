/*
 * Immutable patient row for the doctor's list. It is built once and read through its getters.
 */
package com.fenrara.model;

/**
 * A patient of the doctor's list. status holds the patient's exam total, not a state code.
 */
public class ExamResult {

    private int id;
    private String name;
    private int status;

    /**
     * The third argument goes into status as is, so callers pass the exam total in that slot.
     */
    public ExamResult(int id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}

package com.fenrara.model;

public class ExamItem2 {

    private String patientName;
    private String notes;
    private String code;
    private String doctorName;
    private String date;
    private int duration;
    /**
     * Stays false when built with the no-argument constructor.
     */
    private boolean active = false;

    public ExamItem2() {
        super();
    }

    /**
     * Argument order differs from field order: date comes first and patient name second. The
     * doctor argument is stored as doctorName.
     */
    public ExamItem2(String date, String patientName, int duration, String notes, String code, String doctor, boolean active) {
        this.date = date;
        this.patientName = patientName;
        this.duration = duration;
        this.notes = notes;
        this.code = code;
        this.doctorName = doctor;
        this.active = active;
    }

    public String getPatientName() {
        return patientName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getNotes() {
        return notes;
    }

    public String getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }
}

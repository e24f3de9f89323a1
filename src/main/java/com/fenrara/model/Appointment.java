package com.fenrara.model;

import java.io.Serializable;

/**
 * Serializable. startHour and endHour are public and can be changed after construction; the other
 * fields are set only here.
 */
public class Appointment implements Serializable{
    private String doctorName;
    private String date;
    private int duration;
    private String notes;
    private int id;
    public  int startHour;
    public  int endHour;

    /**
     * Hours come before duration. Duration is passed in on its own and is not computed from
     * endHour minus startHour.
     */
    public Appointment(int id, String doctorName, String date, int startHour, int endHour, int duration, String notes) {
        this.id = id;
        this.doctorName = doctorName;
        this.date = date;
        this.startHour = startHour;
        this.endHour = endHour;
        this.duration = duration;
        this.notes = notes;
    }

    public int getId() {
        return id;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public String getNotes() {
        return notes;
    }
}

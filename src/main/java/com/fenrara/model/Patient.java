/*
 * Immutable patient record with a numeric id, the ci text and the name, each set once by the
 * constructor.
 */
package com.fenrara.model;

/**
 * A patient found by cedula.
 */
public class Patient {

    private int id;
    private String ci;
    private String name;

    public Patient(int id, String ci, String name) {
        this.id = id;
        this.ci = ci;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getCi() {
        return ci;
    }

    public String getName() {
        return name;
    }
}

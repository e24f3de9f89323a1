/*
 * Immutable answer of a patient registration. It is built once with all three values and read
 * through the getters.
 */
package com.fenrara.model;

/**
 * Answer of RegisterPaciente. Status 2 means the patient was saved with patientId; any other
 * status comes with the service's message.
 */
public class PatientResult {

    private int patientId;
    private int status;
    private String message;

    /**
     * No field is checked, so patientId holds whatever the caller passed, even when status is not
     * 2.
     */
    public PatientResult(int patientId, int status, String message) {
        this.patientId = patientId;
        this.status = status;
        this.message = message;
    }

    public int getPatientId() {
        return patientId;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

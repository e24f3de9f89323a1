package com.fenrara.model;

import java.io.Serializable;

/**
 * The signed-in user, or the server's reply to a login or sign-up. Serializable. userType and
 * status are public and can be changed after construction; the other fields are set only here.
 */
public class Appointment implements Serializable{
    private String name;
    private String email;
    private int examCount;
    private String message;
    private int id;
    public  int userType;
    public  int status;

    /**
     * The user type comes before the status of the reply, and the exam count after both.
     */
    public Appointment(int id, String name, String email, int userType, int status, int examCount, String message) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.userType = userType;
        this.status = status;
        this.examCount = examCount;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public int getUserType() {
        return userType;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public int getExamCount() {
        return examCount;
    }

    public String getMessage() {
        return message;
    }
}

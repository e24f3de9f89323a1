/*
 * Serializable holder for a contact's name, last name, phone, email and CI, filled through
 * setters; there is no constructor with arguments, so each field is null until its setter runs.
 */
package com.fenrara.model;

import java.io.Serializable;

public class ContactInfo implements Serializable{

    private String name, lastName, phone, email, ci;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCi() {
        return ci;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }
}

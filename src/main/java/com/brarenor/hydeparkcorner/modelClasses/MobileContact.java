/*
 * Plain holder for one phone contact, built with an id, number and display name and later given
 * first and last names and an invited flag through setters. It has no JSON keys and, unlike the
 * other models here, does not implement Serializable.
 */
package com.brarenor.hydeparkcorner.modelClasses;

@SuppressWarnings("ALL")
public class MobileContact {

    String firstName;
    String lastName;
    boolean invited;
    String id;
    String number;
    String name;

    /**
     * Sets only id, number and name; firstName and lastName stay null and invited stays false
     * until their setters run.
     */
    public MobileContact(String id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }
}

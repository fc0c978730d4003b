package com.wellevex.qualitychecker.models;

/**
 * Employee attendance response: the display name and the URL of the profile photo, read by Gson
 * from the keys "name" and "photo".
 */
public class EmployeePhoto {

    /**
     * Gson fills these fields directly; there are no setters.
     */
    private String name;
    /**
     * URL of the photo, handed to Glide as is; null when the employee has none.
     */
    private String photo;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * A missing name or photo prints as null.
     */
    @Override
    public String toString() {
        return "EmployeePhoto{" +
                "name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                '}';
    }
}

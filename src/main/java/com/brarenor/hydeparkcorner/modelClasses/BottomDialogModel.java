/*
 * Holds a title, an int resource and an is_celeb flag for one dialog entry. The flag stays false
 * unless the three-argument constructor is used, and no field changes after construction.
 */
package com.brarenor.hydeparkcorner.modelClasses;

public class BottomDialogModel {

    private String title;
    private int resource;
    private boolean is_celeb;

    public BottomDialogModel(String title, int resource) {
        this.title = title;
        this.resource = resource;
    }

    public BottomDialogModel(String title, int resource, boolean is_celeb) {
        this.title = title;
        this.resource = resource;
        this.is_celeb = is_celeb;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }

    public boolean isCeleb() {
        return is_celeb;
    }
}

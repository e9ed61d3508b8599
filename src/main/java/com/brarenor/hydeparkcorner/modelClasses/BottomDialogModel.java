package com.brarenor.hydeparkcorner.modelClasses;

/**
 * One entry of a bottom-sheet action menu: its title and icon (0 = no icon).
 * An entry marked as celebrity-only work ("inbox to friend" of a celebrity) is left out of the menu.
 */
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

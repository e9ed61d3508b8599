/*
 * Represents one contact with a numeric id, a name, a screen name and an image string, plus an
 * invited flag for tracking which contacts have been marked. There are no JSON annotations, so
 * instances are built through the constructor.
 */
package com.brarenor.hydeparkcorner.modelClasses;

public class TwitterContact {
    long id;
    String name;
    String screenName;
    String image;
    boolean invited;

    public TwitterContact(long id, String name, String screenName, String image) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.image = image;
        // Every new contact starts uninvited, and only setInvited changes that.
        invited = false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * This boolean getter is named getInvited rather than isInvited, which affects any bean-style
     * lookup of the property.
     */
    public boolean getInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }
}

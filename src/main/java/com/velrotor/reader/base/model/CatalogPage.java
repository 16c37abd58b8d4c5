/*
 * Carries one page's number, section and image address unchanged; all fields are final and set
 * once in the constructor.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * A page of a stored issue, as its catalog XML lists it: number, section (empty when the page
 * starts none) and the address of its image on the server.
 */
public class CatalogPage implements Serializable {

    /**
     * Serializable needs nothing extra here, since the fields are an int and two Strings.
     */
    private final int number;
    private final String section;
    private final String imageUrl;

    public CatalogPage(int number, String section, String imageUrl) {
        this.number = number;
        this.section = section;
        this.imageUrl = imageUrl;
    }

    public int getNumber() {
        return number;
    }

    public String getSection() {
        return section;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

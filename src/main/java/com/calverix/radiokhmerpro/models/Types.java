/*
 * Holds one home category, passed between screens as a Serializable intent extra named "types".
 * id, type and display are fixed at construction, and the caller sets position later.
 */
package com.calverix.radiokhmerpro.models;

import java.io.Serializable;

/**
 * One home category: its type is the tab title, its display chooses the page.
 */
public class Types implements Serializable {
    private String id = "";
    private String type = "";
    private String display = "";
    /**
     * Starts at 0. The constructor does not take it; only setPosition changes it.
     */
    private int position = 0;

    public Types(String id, String type, String display) {
        this.id = id;
        this.type = type;
        this.display = display;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDisplay() {
        return display;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

package com.fenrebex.dmoon.db;

/**
 * A kind of day note (health, money, ...) with the colour it is shown in.
 */
public class Aspect {

    private String name;
    private String color;

    public Aspect(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}

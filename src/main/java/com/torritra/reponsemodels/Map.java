/*
 * Record holding only a name; inside this package it shadows java.util.Map.
 */
package com.torritra.reponsemodels;

public class Map {

    private String name;

    public String getName() {
        return name;
    }
}

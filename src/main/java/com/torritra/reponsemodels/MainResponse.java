/*
 * Reply wrapper with an int status, a message and a Data payload; status is primitive, so it reads
 * 0 when unset.
 */
package com.torritra.reponsemodels;

public class MainResponse {

    private int status;
    private String message;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}

/*
 * Names the SDK's own failure codes and turns any code into text for the user.
 */
package com.zaldavan.sdk.cservice.common;

/**
 * Codes of failed calls: the negative ones are the SDK's own, the others come from the server.
 */
public class ErrorCodes {
    public static final int NETWORK_ERROR = -1;
    public static final int DATA_ERROR = -2;
    public static final int FILE_ERROR = -3;
    public static final int NO_CATEGORIES = -100;

    /**
     * SDK codes and the server codes 400 and 404 get fixed text; any other code, for example 500,
     * gives Error 500.
     */
    public static String getMessage(int code) {
        switch (code) {
            case NETWORK_ERROR:
                return "Network error, please try again later";
            case DATA_ERROR:
                return "Bad data from the server";
            case FILE_ERROR:
                return "The file cannot be read";
            case NO_CATEGORIES:
                return "No FAQ available";
            case 400:
                return "Bad request";
            case 404:
                return "Not found";
            default:
                return "Error " + code;
        }
    }
}

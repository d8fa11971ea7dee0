/*
 * Holds two static string values, Preference and Token, shared as app-wide names.
 */
package io.velletia.app;

public class Consts {

    public static String Preference="MYPreference";
    public static String Token="TOKEN";
}

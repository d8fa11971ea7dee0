/*
 * Plain holder for a phone and a token, both public string fields.
 */
package io.velletia.app;

public class UserData {
    public String phone;
    public String token;
}

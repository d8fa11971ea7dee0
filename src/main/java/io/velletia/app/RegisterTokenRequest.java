/*
 * Request body for addToken, holding a phone and a token as public fields.
 */
package io.velletia.app;

public class RegisterTokenRequest {
    public String phone;
    public String token;
}

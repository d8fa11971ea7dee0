/*
 * Empty type used as the result type of addToken; it declares no fields.
 */
package io.velletia.app;

public class Response {
}

/* Stand-in for the outside AlvaZa SDK class InvalidStateException: only the members this app calls; thrown when a composition is in the wrong state or the SDK is unlicensed. */
package com.alvaza.exception;

public class InvalidStateException extends RuntimeException {
    public InvalidStateException(String message) { super(message); }
}

/* Stand-in for the outside AlvaZa SDK class InvalidArgumentException: only the members this app calls; thrown for bad media or arguments. */
package com.alvaza.exception;

public class InvalidArgumentException extends RuntimeException {
    public InvalidArgumentException(String message) { super(message); }
}

/*
 * Checked exception for invalid arguments that carries a message and optionally a cause.
 */
package com.alvaza.exception;

/**
 * 参数无效
 */
public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }

    public InvalidArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception for invalid states that carries only a message.
 */
package com.alvaza.exception;

/**
 * 状态无效
 */
public class InvalidStateException extends Exception {

    public InvalidStateException(String message) {
        super(message);
    }
}

/*
 * Checked exception for initialization failures that carries a message, a cause, or both; callers
 * must catch or declare it.
 */
package com.alvaza.exception;

/**
 * 初始化失败
 */
public class InitializeException extends Exception {

    public InitializeException(String message) {
        super(message);
    }

    public InitializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public InitializeException(Throwable cause) {
        super(cause);
    }
}

/*
 * Unchecked business exception that carries a message, a cause or both; FileIOException and
 * SimpleEncryptUtils build on it.
 */
package com.quatedex.duceap.base.exception;

/**
 * 业务异常
 */
public class ApplicationException extends RuntimeException {

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApplicationException(Throwable cause) {
        super(cause);
    }
}

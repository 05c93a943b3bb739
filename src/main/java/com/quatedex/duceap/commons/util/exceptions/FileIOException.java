/*
 * ApplicationException for file read and write failures that keeps the causing exception.
 */
package com.quatedex.duceap.commons.util.exceptions;

import com.quatedex.duceap.base.exception.ApplicationException;

/**
 * 文件读写异常
 */
public class FileIOException extends ApplicationException {

    public FileIOException(String message, Exception e) {
        super(message, e);
    }
}

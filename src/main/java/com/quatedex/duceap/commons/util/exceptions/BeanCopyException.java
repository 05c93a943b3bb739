/*
 * Exception type for property-copy failures; its three constructors only forward a message and a
 * cause to ApplicationException.
 */
package com.quatedex.duceap.commons.util.exceptions;

import com.quatedex.duceap.base.exception.ApplicationException;

/**
 * 属性复制异常
 *  
 */
public class BeanCopyException extends ApplicationException {

    public BeanCopyException(String message, Exception e) {
        super(message, e);
    }
    
    public BeanCopyException(String message) {
        super(message);
    }

    public BeanCopyException(Throwable cause) {
        super(cause);
    }
    
}

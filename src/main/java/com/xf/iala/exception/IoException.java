/*
 * Checked exception for input or output failures, passing message, detail and cause upward.
 */
package com.xf.iala.exception;

public class IoException extends IalaException
{
    public IoException(String message, String detail, Throwable cause)
    {
        super(message, detail, cause);
    }
}

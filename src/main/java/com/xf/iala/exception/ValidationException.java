/*
 * Checked exception for validation failures, passing message, detail and cause to IalaException.
 */
package com.xf.iala.exception;

public class ValidationException extends IalaException
{
    public ValidationException(String message, String detail, Throwable cause)
    {
        super(message, detail, cause);
    }
}

/*
 * Abstract base of the project's checked exceptions, keeping a detail string beside the message
 * and cause.
 */
package com.xf.iala.exception;

public abstract class IalaException extends Exception
{
    private String detail;

    public IalaException(String message, String detail, Throwable cause)
    {
        super(message, cause);
        this.detail = detail;
    }
}

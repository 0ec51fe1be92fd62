/*
 * Checked exception for failed lookups, passing message, detail and cause to IalaException.
 */
package com.xf.iala.exception;

public class LookupException extends IalaException
{
    public LookupException(String message, String detail, Throwable cause)
    {
        super(message, detail, cause);
    }
}

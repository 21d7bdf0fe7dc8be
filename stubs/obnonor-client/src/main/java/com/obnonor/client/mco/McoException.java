package com.obnonor.client.mco;

/**
 * Stand-in for the client runtime's error of an ${mco:...} evaluation (not the maker's code).
 */
public class McoException extends Exception
{
    public McoException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

package com.obnonor.client.netservice;

/**
 * Stand-in for the client runtime's failed request error (not the maker's code).
 */
public class NetServiceException extends Exception
{
    public NetServiceException(String url, Throwable cause)
    {
        super("request failed: " + url + ": " + cause, cause);
    }
}

package com.obnonor.client.netservice;

/**
 * Stand-in for the client runtime's listener of asynchronous requests (not the maker's code).
 */
public interface NetServiceListener
{
    public void requestCompleted(String url, HttpResponse response);

    public void requestFailed(String url, NetServiceException exception);
}

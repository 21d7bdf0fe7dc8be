package com.obnonor.client.netservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Stand-in for the client runtime's response of a request (not the maker's code).
 */
public class HttpResponse
{
    private byte[] _content;

    public HttpResponse(byte[] content)
    {
        _content = content;
    }

    public InputStream getInputStream()
    {
        return new ByteArrayInputStream(_content);
    }
}

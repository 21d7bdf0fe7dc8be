package com.obnonor.client.mco;

/**
 * Stand-in for the client runtime's base of objects reachable from ${mco:...} (not the maker's code).
 */
public abstract class AbstractMco
{
}

package com.obnonor.plugin.data.controller;

/**
 * The place a data consumer stands in its data: queries navigate from this item.
 */
public interface Context
{
    /**
     * @return the item the consumer navigates from.
     */
    public Object getData();
}

package com.obnonor.plugin.data.bridge;

/**
 * What a date formatter shows: the date, the time, or both.
 */
public enum DateFormatType
{
    DATE, TIME, DATE_AND_TIME
}

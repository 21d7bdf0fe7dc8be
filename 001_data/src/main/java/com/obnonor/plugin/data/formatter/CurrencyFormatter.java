package com.obnonor.plugin.data.formatter;

/**
 * Formats amounts with a currency NumberFormat. A String value is read as a number first.
 */
public class CurrencyFormatter
    extends DecimalFormatter
{
}

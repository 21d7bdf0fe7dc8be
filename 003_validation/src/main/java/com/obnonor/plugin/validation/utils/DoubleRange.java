package com.obnonor.plugin.validation.utils;

/**
 * Represents a range of doubles.
 */
public class DoubleRange
{

    ////////////////////////////////////////////////////////////////////////////////
    // Static Methods
    ////////////////////////////////////////////////////////////////////////////////

    public static DoubleRange upTo(double end)
    {
        // Negative infinity as the start means every value up to end is included, even -Infinity
        // itself. upTo(5.0) includes -1e308 and 5.0.
        return new DoubleRange(Double.NEGATIVE_INFINITY, end);
    }

    public static DoubleRange startingOn(double start)
    {
        return new DoubleRange(start, Double.POSITIVE_INFINITY);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Instance Data Members
    ////////////////////////////////////////////////////////////////////////////////

    private double _start;
    /**
     * start greater than end is not rejected. Such a range includes nothing.
     */
    private double _end;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////

    public DoubleRange(double start, double end)
    {
        _start = start;
        _end = end;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Range Methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks that aDouble falls between the start and end points of this range.
     * The check is inclusive of the endpoints.
     * @param aDouble the number that ostensibly belongs in this range.
     * @return boolean result of the test.
     */
    public boolean includes(double aDouble)
    {
        // Both ends are inclusive, and NaN is never included because every comparison with it is
        // false. A range of 1.5 to 2.5 includes 1.5 and 2.5.
        return aDouble >= _start && aDouble <= _end;
    } // end includes

} // end DoubleRange

package com.obnonor.plugin.validation.utils;

/**
 * Represents a range of integers.
 */
public class IntegerRange
{

    ////////////////////////////////////////////////////////////////////////////////
    // Static Methods
    ////////////////////////////////////////////////////////////////////////////////

    public static IntegerRange upTo(int end)
    {
        // Integer.MIN_VALUE as the start leaves no lower limit. upTo(10) includes
        // Integer.MIN_VALUE through 10.
        return new IntegerRange(Integer.MIN_VALUE, end);
    }

    public static IntegerRange startingOn(int start)
    {
        return new IntegerRange(start, Integer.MAX_VALUE);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Instance Data Members
    ////////////////////////////////////////////////////////////////////////////////

    private int _start;
    private int _end;

    ////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////

    public IntegerRange(int start, int end)
    {
        // start greater than end is not rejected. A range of 5 to 3 includes nothing.
        _start = start;
        _end = end;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Range Methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks that anInteger falls between the start and end points of this range.
     * The check is inclusive of the endpoints.
     * @param anInteger the number that ostensibly belongs in this range.
     * @return boolean result of the test.
     */
    public boolean includes(int anInteger)
    {
        // Both ends are inclusive, so a range of 1 to 3 includes 1, 2 and 3.
        return anInteger >= _start && anInteger <= _end;
    } // end includes

} // end IntegerRange

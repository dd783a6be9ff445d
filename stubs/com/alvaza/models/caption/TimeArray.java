/* Stand-in for the outside AlvaZa SDK class TimeArray: a (begin, end) time pair in ms. */
package com.alvaza.models.caption;

public class TimeArray {
    public int begin, end;

    public TimeArray(int begin, int end) { this.begin = begin; this.end = end; }
}

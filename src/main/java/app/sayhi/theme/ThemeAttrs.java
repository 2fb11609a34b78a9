/*
 * Holds twelve int attribute identifiers, in a fixed order, as one shared public static array.
 */
package app.sayhi.theme;

public final class ThemeAttrs {
    public final static int[] attrs = new int[] {
        16842948,
        16842987,
        16842993,
        2130969089,
        2130969090,
        2130969091,
        2130969092,
        2130969093,
        2130969253,
        2130969593,
        2130969674,
        2130969689
    };

}

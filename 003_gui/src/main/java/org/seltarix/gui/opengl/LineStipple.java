/*
 * Named line stipple styles, each pairing a display label with a 16-bit OpenGL stipple pattern and
 * a comma-separated dash string. The static lookups convert between ordinal positions, patterns
 * and labels. So reordering the constants changes what any stored index refers to.
 */
package org.seltarix.gui.opengl;

public enum LineStipple {
    SOLID("Solid", (short) 0xFFFF, ""),
    SHORT_DASHES("Short Dashes", (short) 0xF000, "5, 5"),
    LONG_DASHES("Long Dashes", (short)   0xFFF0, "10, 5"),
    MEDIUM_DASHES("Medium Dashes", (short) 0xFF00, "5, 10"),
    SPARSE_DOTS("Sparse Dots",    (short) 0x8080, "1, 5"),
    NORMAL_DOTS("Normal Dots",    (short) 0x8888, "1, 3"),
    DENSE_DOTS("Dense Dots",      (short) 0xAAAA, "0.9"),
    DASH_DOT("Dash, Dot", (short) 0xFF88, "5, 2, 1, 2, 1, 2"),
    DASH_DOT_DOT("Dash, Dot, Dot", (short) 0xFF24, "5, 5, 1, 5");
    
    // 16-bit OpenGL line stipple pattern
    public short pattern;
    private final String label;
    // Dash pattern as a comma separated string
    public String patternString;
    
    private LineStipple(String label, short pattern, String patternString) {
        this.pattern = pattern;
        this.label = label;
        this.patternString = patternString;
    }
    
    /**
     * Looks up by ordinal: 0 gives SOLID's pattern, and any value at or above the constant count
     * gives 0. A negative value throws ArrayIndexOutOfBoundsException.
     */
    public static short getPattern(int val) {
        if (val >= LineStipple.values().length)
            return 0;
        return LineStipple.values()[val].pattern;
    }
    
    /**
     * Same ordinal lookup as getPattern, but an index that is too large gives an empty string.
     */
    public  static String getPatternString(int val) {
        if(val >= LineStipple.values().length) {
            return "";
        }
        return LineStipple.values()[val].patternString;
    }
    
    public String getLabel() {
        return label;
    }
    
    /**
     * Scans the constants in declaration order and returns the first whose pattern is equal; with
     * no match it throws IllegalArgumentException.
     */
    public static LineStipple getEdgeStipple(short pattern) {
        for(LineStipple stipple : LineStipple.values()) {
            if(stipple.pattern == pattern) {
                return stipple;
            }
        }
        throw new IllegalArgumentException("Unmatched Stipple Pattern: " + pattern);
    }
    
    /**
     * Labels come out in declaration order, so names[i] matches ordinal i and getPattern(i).
     */
    public static String[] getEdgeStippleNames() {
        int num_stipples = LineStipple.values().length;
        String[] names = new String[num_stipples];
        
        int nameIndex = 0;
        for(LineStipple stipple : LineStipple.values()) {
            names[nameIndex] = stipple.label;
            nameIndex++;
        }
        return names;
    }
}

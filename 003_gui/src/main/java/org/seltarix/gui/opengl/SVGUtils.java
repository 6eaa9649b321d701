/*
 * Builds SVG markup as strings for exporting a graph drawing: groups, polyline edges, circles,
 * arrowheads, filled polygons, node ellipses, circles and rectangles, text labels and comments.
 * Each method returns one element ending in a newline, with attribute values wrapped by quote and
 * colours and opacities written into an inline style attribute. Most methods left-pad their output
 * with indent*2 spaces cut from the shared spaces string, so callers nest elements by raising
 * indent between openGroup and closeGroup.
 */
package org.seltarix.gui.opengl;

import java.awt.Color;

public class SVGUtils {
	/**
	 * Padding source: indent*2 must lie between zero and this string's length, otherwise substring
	 * throws StringIndexOutOfBoundsException; indent 3 gives six spaces.
	 */
	static String spaces = new String("                                                                                                                                                                ");
	/**
	 * Filter reference for labelTextWithStroke; in SVG, url(#glow) points to a filter element with
	 * id glow, which must be defined in the same document for any effect to show.
	 */
	public static final String GLOW = "url(#glow)";
	
	/**
	 * Pass openGroup and closeGroup the same indent so the matching tags line up.
	 */
	public static String openGroup(int indent) {
		return spaces.substring(0, indent*2) + "<g>\n";
	}
	
	public static String closeGroup(int indent) {
		return spaces.substring(0, indent*2) + "</g>\n";
	}
	
	/**
	 * Adds double quotes around the value without escaping, so the value must not itself contain a
	 * double quote.
	 */
	public static String quote(String str) {
		return "\"" + str + "\"";		
	}
	
	public static String edge(int indent, int width, float[][] coord, Color color, float alpha) {
		//<polyline vector-effect="non-scaling-stroke" fill="#END0THELIST" stroke="#FF00FF" stroke-width="1" stroke-dasharray="20,5,10,5" stroke-linecap="round" stroke-linejoin="bevel" points="2851.76209359,1159.196533 2707.45603648,1173.40259197 2781.91672537,1326.54100203 2970.37536024,1292.06064653"/>
		String ret = "<polyline " + "vector-effect=" + quote("non-scaling-stroke");

		// The width is written twice: as an attribute through Float.toString, so 2 becomes "2.0",
		// and in the style as the plain int "2"; in SVG the style value takes precedence over the
		// attribute.
		ret += " fill=" + quote("none") +
				" stroke-width=" + quote(Float.toString(width)) + " ";

		String vertices = "";
		// Only columns 0 and 1 of each row are read; rows {1,2} and {3,4} give "1.0,2.0 3.0,4.0 "
		// and trim removes the last space. An empty array yields points="".
		for (int i=0; i<coord.length; i++) {
			vertices += coord[i][0] + "," + coord[i][1] + " ";
		}	
		ret += "points=" + quote(vertices.trim());
		
		String style = 	spaces.substring(0, indent*2) +
						"fill:none;" +
						"stroke:rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");" +
						"stroke-width:" + width + ";" +
						"stroke-opacity:" + Float.toString(alpha) + " ";
		
		ret = spaces.substring(0, indent*2) + ret + " style=" + quote(style) + " />\n";

		return ret;
	}
	
	/**
	 * Emits the same kind of polyline as the other edge overload, but takes the colour as separate
	 * red, green and blue ints and can add a dash pattern.
	 */
	public static String edge(int indent, float[][] coord, int color_r, int color_g, int color_b, int width, float alpha, int linestipple) {
		//<polyline vector-effect="non-scaling-stroke" fill="#END0THELIST" stroke="#FF00FF" stroke-width="1" stroke-dasharray="20,5,10,5" stroke-linecap="round" stroke-linejoin="bevel" points="2851.76209359,1159.196533 2707.45603648,1173.40259197 2781.91672537,1326.54100203 2970.37536024,1292.06064653"/>
		String ret = "<polyline " + "vector-effect=" + quote("non-scaling-stroke") + " ";

		String style = 	"fill:none;" +
						"stroke:rgb(" + color_r + "," + color_g + "," + color_b + ");" +
						"stroke-width:" + width + ";" +
						"stroke-opacity:" + Float.toString(alpha) + "; ";

		// A stipple of zero or below leaves a solid line; a positive value is turned into a
		// dasharray by LineStipple. The opacity entry before it ends with "; " so the dash entry
		// starts a new declaration.
		if (linestipple > 0) {
			style += "stroke-dasharray:" + LineStipple.getPatternString(linestipple);
		}
		
		String vertices = "";
		for (int i=0; i<coord.length; i++) {
			vertices += Float.toString(coord[i][0]) + "," + Float.toString(coord[i][1]) + " ";
		}	
		ret += "points=" + quote(vertices.trim()) + " style=" + quote(style) + "/>\n";
		ret = spaces.substring(0, indent*2) + ret;

		return ret;
	}	
	
	/**
	 * Emits an unfilled circle outline of radius r centred at (x1, y1); the vector-effect in the
	 * style keeps the stroke width constant when the drawing is scaled.
	 */
	public static String edge(int indent, float x1, float y1, float r, float width, int color_r, int color_g, int color_b, float alpha, int pattern) {
		//<circle cx="100" cy="50" r="40" stroke="black" stroke-width="2" fill="red"/>
		String ret = "<circle" + " cx=" + quote(Float.toString(x1)) + " cy=" + quote(Float.toString(y1)) + " r=" + quote(Float.toString(r));
		
		String style = "stroke:rgb(" + color_r + "," + color_g + "," + color_b + ");" +
			"stroke-width:" + width + ";" +
			"fill:none;stroke-opacity:" + alpha + ";vector-effect:non-scaling-stroke";
		
		// Dashing is added only for a positive pattern, after a separating semicolon.
		if (pattern > 0) {
			style += ";stroke-dasharray:" + LineStipple.getPatternString(pattern); 
		}
		ret = spaces.substring(0, indent*2) + ret + " style=" + quote(style) + "/>\n";
		return ret;
	}	

	/**
	 * Triangle arrowhead around (cx, cy): the points (cx-w, cy-h), (cx+w, cy) and (cx-w, cy+h)
	 * form a tip pointing along +x, and the SVG rotate turns it by arrAngle degrees about the
	 * centre. For cx=10, cy=5, w=2, h=1 the points are "8.0, 4.0 12.0, 5.0 8.0, 6.0". Fill and
	 * stroke share the node colour.
	 */
	public static String arrow(int indent, int nodeColor_r, int nodeColor_g, int nodeColor_b, 
			float alpha,
			float cx, float cy, float w, float h, double arrAngle, boolean lines) {
		String stl = "";
		stl = "<polyline ";
		stl += "points =" + quote(cx-w + ", " + (cy-h) + " " + (cx+w) + ", " + cy  + " " + (cx-w) + ", " + (cy+h)) + " ";
		String style = "fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")" + 
		";stroke:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")" + 
		";fill-opacity:" + Float.toString(alpha);
		
		stl += "style=" + quote(style) +
		" transform=\"rotate(" + arrAngle + "," + cx + "," + cy + ")\"/>\n";
		return stl;
	}	
	
	/**
	 * Filled polygon through the given vertices, with no stroke, in the node colour at the given
	 * opacity.
	 */
	public static String delta(int indent, float[][] coord, int nodeColor_r, int nodeColor_g, int nodeColor_b, 
			float alpha) {
		// <polygon points="200,10 250,190 160,210" style="fill:lime;stroke:purple;stroke-width:1" />
		String stl = "<polygon ";
		String vertices = "";
		for (int i=0; i<coord.length; i++) {
			vertices += Float.toString(coord[i][0]) + "," + Float.toString(coord[i][1]) + " ";
		}
		stl += "points =" + quote(vertices.trim()) + " ";
		String style = "fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")" + 
		";stroke:none" + 
		";fill-opacity:" + Float.toString(alpha);
		
		stl += "style=" + quote(style) + " />\n";
		return stl;
	}	
	
	/**
	 * Ellipse centred at (cx, cy) whose w and h are radii, not full sizes, so the shape spans 2w
	 * by 2h before it is rotated by arrAngle degrees about its centre.
	 */
	public static String ellipse(int indent, int nodeColor_r, int nodeColor_g, int nodeColor_b, 
			float alpha,
			float cx, float cy, float w, float h, double arrAngle, boolean lines) {
		//<ellipse fill="#BABABA" stroke="#FF0000" stroke-opacity=".7" stroke-width="5" cx="100" cy="100" rx="100" ry="50"/>
		String stl = "";
		stl = "<ellipse cx=" + quote(Float.toString(cx)) + " cy=" + quote(Float.toString(cy)) + " rx=" + quote(Float.toString(w)) + " ry=" + quote(Float.toString(h)) + " ";
		String style = "fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")";
		style +=  ";fill-opacity:" + Float.toString(alpha);
		// With lines set, a black outline one unit wide is added at the same opacity as the fill.
		if (lines) {
			style += ";stroke:black" +
			";stroke-width:1" +
			";stroke-opacity:" + Float.toString(alpha);
		}
		stl = spaces.substring(0, indent*2) + stl + "style=" + quote(style) +
		" transform=\"rotate(" + arrAngle + "," + cx + "," + cy + ")\"/>\n";
		return stl;
	}	
	
	/**
	 * Filled circle of radius r with no outline, coloured from an AWT Color; the nodeAlpha
	 * argument, not the Color's own alpha, sets the fill opacity.
	 */
	public static String node(int indent, Color c, float nodeAlpha, float x, float y, float r) {
		//<path fill-opacity="1.0000" stroke-opacity="1.0000" stroke-width="1.0000" d="M536.9,-59.2c0,18.3-14.8,33.1-33.1,33.1l0,0c-18.3,0-33.1-14.8-33.1-33.1l0,0c0-18.3,14.8-33.1,33.1-33.1l0,0C522.1,-92.3,536.9,-77.5,536.9,-59.2L536.9,-59.2z" fill="#CC0001" fill-opacity="0.7500" stroke="#CC0001"/>
		String style;
		style = "fill:rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "); " +
		"stroke:none; fill-opacity:" + Float.toString(nodeAlpha);
		
		String stl = "";
		stl = "<circle" +
		" cx=" + quote( Float.toString(x) ) +
		" cy=" + quote( Float.toString(y) ) +
		" r=" + quote( Float.toString(r) ) +
		" style=" + quote(style) + "/>";
		stl = spaces.substring(0, indent*2) + stl + "\n";
		return stl;
	}

	/**
	 * Builds exactly the same markup as ellipse for the same arguments.
	 */
	public static String node(int indent, int nodeColor_r, int nodeColor_g, int nodeColor_b, 
			float alpha,
			float cx, float cy, float w, float h, double arrAngle, boolean lines) {
		//<ellipse fill="#BABABA" stroke="#FF0000" stroke-opacity=".7" stroke-width="5" cx="100" cy="100" rx="100" ry="50"/>
		String stl = "";
		stl = "<ellipse cx=" + quote(Float.toString(cx)) + " cy=" + quote(Float.toString(cy)) + " rx=" + quote(Float.toString(w)) + " ry=" + quote(Float.toString(h)) + " ";
		String style = "fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")";
		style +=  ";fill-opacity:" + Float.toString(alpha);
		if (lines) {
			style += ";stroke:black" +
			";stroke-width:1" +
			";stroke-opacity:" + Float.toString(alpha);
		}
		stl = spaces.substring(0, indent*2) + stl + "style=" + quote(style) +
		" transform=\"rotate(" + arrAngle + "," + cx + "," + cy + ")\"/>\n";
		return stl;
	}	

	/**
	 * Rectangle of w by h centred on (cx, cy) and rotated about that centre. w/2 and h/2 are
	 * integer divisions, so with w=5 and cx=10 the x attribute is 8.0 rather than 7.5, and width
	 * is written as "5.0".
	 */
	public static String rectNode(int indent, int nodeColor_r, int nodeColor_g, int nodeColor_b, 
			float alpha,
			int w, int h, double arrAngle, float cx, float cy, boolean lines) {
		//<rect width="300" height="100" style="fill:rgb(188,188,188);stroke-width:3; fill-opacity:.7;stroke:rgb(188,0,0)" transform="rotate(90,1000,2000)" />x="100" y="50"/> <!-- rotate x,y -->
		String stl = "";
		stl = "<rect " + "width=" + quote(Float.toString(w)) + " height=" + quote(Float.toString(h)) + " " +
			"x=" + quote(Float.toString(  cx-w/2  )) + " " + "y=" + quote(Float.toString( cy-h/2 )) + " ";
		String style = "fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")";
		style +=  ";fill-opacity:" + Float.toString(alpha);
		if (lines) {
			style += ";stroke:black" +
			";stroke-width:1" +
			";stroke-opacity:" + Float.toString(alpha);
		}
		stl = spaces.substring(0, indent*2) + stl + "style=" + quote(style) +
			" transform=\"rotate(" + arrAngle + "," + cx + "," + cy + ")\"/>\n";
		return stl;
	}	
	
	public static String node(int indent, int nodeColor_r, int nodeColor_g, int nodeColor_b, 
			float alpha, 
			float[][] coord, boolean lines) {
		// <polygon points="200,10 250,190 160,210" style="fill:lime;stroke:purple;stroke-width:1" />
		String style = "fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")";
		style +=  ";fill-opacity:" + Float.toString(alpha);
		if (lines) {
			style += ";stroke:black" +
			";stroke-width:1" +
			";stroke-opacity:" + Float.toString(alpha);
		}
		String stl = "<polygon ";		
		
		String vertices = "";
		// Unlike delta, this keeps the trailing space in the points list and can add the black
		// outline.
		for (int i=0; i<coord.length; i++) {
			vertices += Float.toString(coord[i][0]) + "," + Float.toString(coord[i][1]) + " ";
		}	
		stl += "points=" + quote(vertices) + " " +
			"style=" + quote(style) + "/>\n";
		stl = spaces.substring(0, indent*2) + stl;
		return stl;
	}	
	
	/**
	 * Unrotated label whose x and y give the text anchor point. The text goes in as is, with one
	 * space on each side, so it must already be escaped for XML; a raw < or & would make the file
	 * malformed.
	 */
	public static String labelText(int indent, String text, float cx, float cy, float fontSize, int nodeColor_r, int nodeColor_g, int nodeColor_b,
			float alpha) {
		// <text x="10" y="20" style="font-family:Arial Black;fill:blue;stroke:blue;font-size:32.00">label</text>
		String str;
		str = "<text " + "x=" + quote(Float.toString(cx)) + " " +
			"y=" + quote(Float.toString(cy));
		
		String styleString = "font-family:Arial;font-size:" + Float.toString(fontSize) +
			";fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")" +
			";fill-opacity:" + Float.toString(alpha) +
			";stroke:none;";

		str = str + " style=" + quote(styleString) + " " +
			"> "+ text + " </text>" + 
			"\n";
		str = spaces.substring(0, indent*2) + str;
		return str;
	}
    
    public static String labelTextWithStroke(int indent, String text, float cx, float cy, float fontSize, int nodeColor_r, int nodeColor_g, int nodeColor_b,
            float alpha, 
            int strokeR, int strokeG, int strokeB, float strokeAlpha,
            float strokeWidth, String filter) {
        // <text x="10" y="20" style="font-family:Arial Black;fill:blue;stroke:blue;font-size:32.00">label</text>
        String str;
        str = "<text " + "x=" + quote(Float.toString(cx)) + " " +
            "y=" + quote(Float.toString(cy));
        
        // The stroke colour, opacity and width in px draw an outline around the glyphs, separate
        // from the fill.
        String styleString = "font-family:Arial;font-size:" + Float.toString(fontSize) +
            ";fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")" +
            ";fill-opacity:" + Float.toString(alpha) +
            ";stroke:rgb(" + strokeR + "," + strokeG + "," + strokeB + ")" +
            ";stroke-width:"+ strokeWidth +"px;stroke-linecap:butt;stroke-linejoin:miter" +
            ";stroke-opacity:" + Float.toString(strokeAlpha) +  
            ";";
        
        // A non-null filter is placed first in the style, so passing GLOW gives "filter:
        // url(#glow);font-family:Arial;..."; null leaves the text unfiltered.
        if(filter != null) {
            styleString = "filter: "  + filter  + ";" + styleString;
        }

        str = str + " style=" + quote(styleString) + " " +
            "> "+ text + " </text>" + 
            "\n";
        str = spaces.substring(0, indent*2) + str;
        return str;
    }
	
	/**
	 * Rotates the label by angle degrees about (anchor_x, anchor_y), which may differ from the
	 * text position (cx, cy).
	 */
	public static String labelText(int indent, String text, float cx, float cy, double angle,
	        float anchor_x, float anchor_y, float fontSize, int nodeColor_r, int nodeColor_g, int nodeColor_b,
			float alpha) {
		// <text x="10" y="20" style="font-family:Arial Black;fill:blue;stroke:blue;font-size:32.00">label</text>
		String str;
		str = "<text " + "x=" + quote(Float.toString(cx)) + " " +
			"y=" + quote(Float.toString(cy));
		
		String styleString = "font-family:Arial;font-size:" + Float.toString(fontSize) +
			";fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")" +
			";fill-opacity:" + Float.toString(alpha) +
			";stroke:none;";

		str = str + " style=" + quote(styleString) +
		" transform=\"rotate(" + angle + "," + anchor_x + "," + anchor_y + ")\"" + 
			"> "+ text + " </text>" + 
			"\n";
		str = spaces.substring(0, indent*2) + str;
		return str;
	}
    
    /**
     * Combines the rotation of the angled labelText with the stroke and optional filter of
     * labelTextWithStroke.
     */
    public static String labelTextWithStroke(int indent, String text, float cx, float cy, double angle,
            float anchor_x, float anchor_y, float fontSize, int nodeColor_r, int nodeColor_g, int nodeColor_b,
            float alpha, 
            int strokeR, int strokeG, int strokeB, float strokeAlpha,
            float strokeWidth, String filter) {
        
        
        // <text x="10" y="20" style="font-family:Arial Black;fill:blue;stroke:blue;font-size:32.00">label</text>
        String str;
        str = "<text " + "x=" + quote(Float.toString(cx)) + " " +
            "y=" + quote(Float.toString(cy));
        
        String styleString = "font-family:Arial;font-size:" + Float.toString(fontSize) +
            ";fill:rgb(" + nodeColor_r + "," + nodeColor_g + "," + nodeColor_b + ")" +
            ";fill-opacity:" + Float.toString(alpha) +
            ";stroke:rgb(" + strokeR + "," + strokeG + "," + strokeB + ")" +
            ";stroke-width:"+ strokeWidth +"px;stroke-linecap:butt;stroke-linejoin:miter" +
            ";stroke-opacity:" + Float.toString(strokeAlpha) +  
            ";";
        
        if(filter != null) {
            styleString = "filter: "  + filter  + ";" + styleString;
        }
        

        str = str + " style=" + quote(styleString) +
        " transform=\"rotate(" + angle + "," + anchor_x + "," + anchor_y + ")\"" + 
            "> "+ text + " </text>" + 
            "\n";
        str = spaces.substring(0, indent*2) + str;
        return str;
    }
	/**
	 * Wraps the text in an SVG comment; under XML rules the text must not contain "--", and no
	 * space is added before the closing marker.
	 */
	public static String comment(int indent, String comment) {
		return spaces.substring(0, indent*2) + "<!-- " + comment + "-->\n";
	}
}

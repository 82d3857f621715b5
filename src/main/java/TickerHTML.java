/*
 * Turns an HTML color name or a '#rrggbb' hex string into an AWT Color, and returns null when the
 * text matches neither form. The single static method getColor does all the work, so callers use
 * it without creating an instance.
 */
import java.awt.Color;

public class TickerHTML
	{
	
public TickerHTML()
	{
	}
	

// return HTML color or null on error:
public static Color getColor(String htmlColorText)
    {
    // format should be '#xxxxxx' hex or word "maroon" etc:
    if (htmlColorText.equalsIgnoreCase("BLACK") ) 
		return new Color(0x0,	  0x0,	   0x0);
    // Names are compared ignoring case, so "Gray" and "GRAY" both match, and 0x80 serves as the
    // half intensity in these sixteen names; a null argument throws NullPointerException at the
    // first comparison.
    if (htmlColorText.equalsIgnoreCase("gray") )   
		return new Color(0x80,	0x80,	 0x80);
    if (htmlColorText.equalsIgnoreCase("maroon") ) 
		return new Color(0x80, 0x0,	   0x0);
    if (htmlColorText.equalsIgnoreCase("red") ) 	 
		return new Color(0xFF, 0x0,    0x0);
    if (htmlColorText.equalsIgnoreCase("green") ) 
		return new Color(0x0,  0x80,   0x0);
    if (htmlColorText.equalsIgnoreCase("lime") )   
		return new Color(0x0,  0xFF,   0x0);
    if (htmlColorText.equalsIgnoreCase("olive") )  
		return new Color(0x80, 0x80,   0x0);
    if (htmlColorText.equalsIgnoreCase("yellow") ) 
		return new Color(0xFF, 0xFF,   0x0);
    if (htmlColorText.equalsIgnoreCase("navy") )   
		return new Color(0x0,  0x0,    0x80);
    if (htmlColorText.equalsIgnoreCase("blue") )   
		return new Color(0x0,  0x0,    0xFF);
    if (htmlColorText.equalsIgnoreCase("purple") ) 
		return new Color(0x80, 0x0,    0x80);
    if (htmlColorText.equalsIgnoreCase("fuchsia") )  
		return new  Color(0xFF, 0x0,    0xFF);
    if (htmlColorText.equalsIgnoreCase("teal") )  
		return new  Color(0x0,  0x80,   0x80);
    if (htmlColorText.equalsIgnoreCase("aqua") )  
		return new  Color(0x0,  0xFF,   0xFF);
    if (htmlColorText.equalsIgnoreCase("silver") )  
		return new  Color(0xC0, 0xC0,   0xC0);
    if (htmlColorText.equalsIgnoreCase("white") )  
		return new  Color(0xFF, 0xFF,   0xFF);

    // Hex form needs exactly seven characters with a leading '#'; for example "#FF8000" splits
    // into "FF", "80" and "00", giving red 255, green 128 and blue 0.
    if (htmlColorText.length()==7 &&
            htmlColorText.charAt(0) == '#')
        {
        try
			{
	        // A pair that is not hexadecimal, as in "#GG0000", makes parseInt throw, and the empty
	        // catch lets control fall through to return null.
	        int r = Integer.parseInt(String.copyValueOf( htmlColorText.toCharArray(), 1, 2), 16);
	        int g = Integer.parseInt(String.copyValueOf( htmlColorText.toCharArray(), 3, 2), 16);
	        int b = Integer.parseInt(String.copyValueOf( htmlColorText.toCharArray(), 5, 2), 16);
	        return new Color(r,g,b);
			}
		catch(NumberFormatException e)
			// was an invalid "HtmlColor"
			{}
        }        
    // Null marks unrecognized text; getColorFromString in the applet replaces it with black.
    return null;         
    }
}

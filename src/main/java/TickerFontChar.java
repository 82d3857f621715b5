/** A single character of a TickerFont.
*/
public class TickerFontChar {

	/** A pointer to the owning font */
	TickerFont font;    
    
	/** The pixel bits of each pixel column */
	int[] colPixel;            
	
	/** The ANSI index within the font, used for string output
        (Unicode char) 
    */		
	int ansi;
	
	/** Baserow relative to global tickerFont Baserow.
        Global Baserow of a String lies at index 0 
        > 0: Baserow of this char lies above the globals
        < 0: Baserow of this char lies below the globals
        =0 : Baserow of this char lies on globals
    */
	int baseRow;
	
	/** The number of pixel columns used by this char. <br>
        width of char bounding box <b>without spacecols</b>   
     */
	int pixelcolumns;
	


// ------------------------------------------------------------------------------------

/** Empty char */
public TickerFontChar()
	{
	// Left null so that setPixelRowByPicture allocates the array sized by getWidth().
	this.colPixel = null;
	}


/** A char, that can be hold within a pixel fontmap */
TickerFontChar(int ansi, int rowcount, int colcount, 
    int col0, int col1, int col2, int col3, int col4)
	{
	this.ansi = ansi;
	this.pixelcolumns = colcount;
	// Always six columns; column 5 stays blank.
	colPixel = new int[6];				// allocate
	colPixel[0] = col0; colPixel[1] = col1; colPixel[2] = col2; 
	colPixel[3] = col3; colPixel[4] = col4; colPixel[5] = 0x0; 
	}

/** get the cross section pixel line, positioned at the global baseRow.
 */
public int getPixelLine(int baseRowPos, int aPixelColumn)
    {
    int bits;
    // Columns outside 0..getWidth()-1 read as blank instead of throwing.
    if (aPixelColumn<0 || 
        aPixelColumn>=this.getWidth()) return 0;
    bits = this.colPixel[aPixelColumn];
    // shift according to baseRow:
    if (baseRowPos>=0)    // will shift target to pos
        if (baseRowPos!=baseRow)
            bits<<=(baseRowPos-baseRow);
    return bits;
    }

/** Modifies one pixel row of all columns.
    @param aRowIndex 0...pixelrows-1.
    @param aPicture char 'X' or 'x' = pixel on, '-' = pixel off. Leading and trailing blanks are ignored
*/
public void setPixelRowByPicture(int aRowIndex, String aPicture) throws Exception
    {	
    int 	idx, pixels;
	char 	c;
	String s;

	s = aPicture.trim();

	// loop to all chars up to end:
	int mask = 1<<aRowIndex;
	// getWidth() needs the owning font to be set, so add the char to a font first. A picture
	// longer than the array throws.
	if (colPixel==null) colPixel = new int[this.getWidth()];
	// Columns past the end of the trimmed picture keep their old bits.
	for(idx=0; idx<s.length(); idx++)
	    {
	    pixels = colPixel[idx];
		c = s.charAt(idx);
	    switch (c)
		    {
		    case 'X': case 'x':
		        pixels |= mask; break;
		    case '-': 
		        pixels &= ~mask; break;
		    default: 
		        throw new Exception("setPixelRowByPicture(): Found char '"+c+"' in font char pixel picture, only 'X' or '-' are allowed.");
		    }
		colPixel[idx]=pixels;
	    }
 
    }

/** Real width of this char's bounding box,
    including the font's separator columns.
 */
public int getWidth()
	{
    // Needs the owning font to be set, or this throws NullPointerException.
    return  pixelcolumns + font.separatorcols; 
    }


/** 
    FontChar_[ANSI]
*/

public String toString()
	{
	return "FontChar_"+this.ansi;	
	}
	

}// class TickerFontChar

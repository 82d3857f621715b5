import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

/** A Ticker Font is a list of Ticker Font Characters,
    organized with regard to an ANSI character table.
*/
public class TickerFont {

    // The font name
	String name;					
	
	/** Number of pixel rows of the font */
	int pixelrows;                  
	
	/** Number of separator columns added to the width of each char */
	int separatorcols;              
	
    /** Index of the pixel row containing the baseline */
	int baserow;                    
							

	/** The fontchars are located at ANSI index positions */
	private TickerFontChar[] chars = new TickerFontChar[256];
							


TickerFont()
    {
    }


TickerFont(String aName)
    {
    this.name = aName;
    }

	
/**
 * Index must be 0..255. The font's current baserow is copied into the char here, so set baserow
 * before adding chars; a later change does not reach chars already set.
 */
public void setChar(int index, TickerFontChar aChar)
	{
    this.chars[index] = aChar;
    aChar.font = this;
    aChar.baseRow = this.baserow;			
	}
	

/** Maximum possible height of a character in a string */
public int getHeight()
	{
	return this.pixelrows;
	}


/** Index of the pixel row containing baseline pixels
    of all chars in the font 
*/
public int getBaseRow()
	{
	return this.baserow;
	}
	
	
/** The characters font name */
public String getName()
    {
    return this.name;
    }


/**
 * Unset slots fall back to slot 63. The result is null if that slot is unset too, and an index
 * outside 0..255 throws.
 */
public TickerFontChar getValidChar(int index)
	{
  	if (chars[index]==null)
        return this.chars[63];	// the question mark
    else
        return this.chars[index];
	}

	
/**
    Font_[name]
*/
public String toString()
	{
	return "Font_"+this.name;
	}
    

/** 
    Write the font chars 32..255 into an XML <font> element.
    The font stores pixel columns from left to right,
    but the XML list contains rows from 0 to n.
*/
public void write2xml(String fname) throws Exception
    {
    BufferedWriter buff = null;
    try
        {
        int     char_idx, row_idx,
                curColumnBits, curBit;
            StringBuffer s;
        
    	buff = 
    		new BufferedWriter(new FileWriter(fname, StandardCharsets.UTF_8));
        buff.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // open fontlist
        buff.write("<fontlist>\n");
        
        // open font
        buff.write("<font>\n");
        buff.write("  <name>TickerTapeOriginal6*11</name>\n");
        buff.write("  <pixelrows>11</pixelrows>\n");
        
        // Indices below 32 are never written, and empty slots are skipped.
        for(char_idx=32; char_idx<=0xFF; char_idx++)
            {
            if (chars[char_idx]==null) continue;	// not in this font
            buff.write("  <char>\n");
            // The XML comment shows the char itself, cast from its index.
            buff.write("     <ansi>"+char_idx+"</ansi>"+
                "<!-- "+(char) char_idx+" -->\n");
            
            buff.write("     <pixelcolumns>6</pixelcolumns>\n");
            // Rows 0..10 and columns 0..5 are written for every char.
            for(row_idx=0; row_idx<11; row_idx++)
                {
                // write one row:
                s = new StringBuffer(10);
                buff.write("     <pixelrow rownum=\"");
                // Pads row numbers to two digits, so row 3 is written as rownum="03".
                if (row_idx<10) buff.write("0");
                buff.write(row_idx+ "\"> ");
                for(int col_idx=0; col_idx<6; col_idx++)
                    {
                    // convert getPixelLine to boolean
                    curColumnBits = chars[char_idx].getPixelLine(-1,col_idx);
                    // For example, column bits 0x05 give 'X' at rows 0 and 2 and '-' at row 1.
                    curBit = ((curColumnBits >> row_idx) & 0x01);
                    if (curBit==1) 
                        s.append("X");
                    else
                        s.append("-");
                    }
                    buff.write(s+" </pixelrow>\n");
                }
            buff.write("  </char>\n");
            }
         
        // close font and fontlist
        buff.write("</font>\n");
	    buff.write("</fontlist>\n");
        buff.close();
        }
    catch(Exception e)
        { e.printStackTrace(); throw e; }
    finally
        { if (buff!=null) buff.close(); }
        
}

}// class TickerFont

/*
 * Turns an HTML string into an array of attributed ticker characters and reports how many LED rows
 * they need. setText or loadText stores the markup. makeCharsFromText then runs the Swing HTML
 * parser with a callback that keeps one stack of attribute snapshots per supported tag, merges
 * their tops and appends each text character to theChars. Identical characters share one object,
 * so their images are built once.
 */
import java.awt.Color;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.Stack;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

// Wrapper class for the html string which is being processed, and also for
// the characters which are extracted from this string.
public class  TickerText
{
	String			htmlText = "";
	/**
	 * Only indices below charCount are filled; one object may sit at several indices when a
	 * character repeats with the same attributes.
	 */
	TickerTextChar[] theChars;
	int				charCount;
	
	
	public void setText( String aText )
	{
		htmlText =  aText; 
	}

	/**
	 * Mode 1 gives the most rows above the base row, mode 2 the most rows from it down, any other
	 * mode their sum; fonts with base/height 7/9 and 5/8 give 7, 3 and 10. With no characters
	 * every mode gives 0.
	 */
	public int getTextLedRows( int aMode)
	{
		int retval, n;
		int	maxOverBasePixels = 0;
		int maxUnderBasePixels = 0;
		int i;
		
		for( i = 0; i < charCount; i++ )
		{
			n = theChars[i].attributes.font.getBaseRow();
			if( maxOverBasePixels < n )
			{
				maxOverBasePixels = n;
			}
			n = theChars[i].attributes.font.getHeight() - theChars[i].attributes.font.getBaseRow();
			if( maxUnderBasePixels < n )
			{
				maxUnderBasePixels = n;
			}
		}
		
		switch( aMode )
		{
			case 1: retval =  maxOverBasePixels; break;
			case 2: retval = maxUnderBasePixels; break; 
			default: retval = maxOverBasePixels + maxUnderBasePixels; break;
		}
		
		return retval;
		
	}	
	
	/**
	 * Lines are joined with no separator, so a source line break adds no space; the stream is
	 * closed even when reading fails.
	 */
	public void loadText(URL url) throws IOException
	{
		StringBuffer	theStuff = new StringBuffer("");
		DataInputStream theStream;
		String			curLine;
		
		theStream = new DataInputStream( url.openStream() );
		try
		{
			curLine = theStream.readLine();
			if( curLine != null )
			{
				theStuff.append( curLine );
			}
		    while( ( curLine = theStream.readLine() ) != null )
		    {
		        theStuff.append( curLine );
			}
		}
		catch( EOFException eof )
		{
		}
		finally
		{
			theStream.close();
		}

		setText( theStuff.toString() );
	}
		
	/**
	 * Linear scan that stops at the first null slot, which marks the end of the filled part
	 * because slots fill in order; returns -1 when nothing matches.
	 */
	int findTickerTextChar( TickerTextChar aTickerTextChar )
	{
		for( int i = 0; ( ( i < theChars.length ) && ( theChars[i] != null ) ); i++ )
		{
			if( aTickerTextChar.equals( theChars[i] ) )
			{
				return i;
			}
		}
				
		return -1;
	}
	
	void makeCharsFromText( Color aBaseColor, String aDefaultURL, TickerFontList aFontList, TickerFont aDefaultFont )
	// initialize the TickerTextChar array from the original text
	{
	   // Each call replaces the array, so characters and images from an earlier parse are dropped
	   // and charCount restarts at zero.
	   theChars = new TickerTextChar[htmlText.length()];	// made larger than actually needed, for simplicity
	   charCount = 0;
           
	   StringReader reader = new StringReader( htmlText );
	   try
	   {
		   new ParserDelegator().parse(reader,
			   new htmlCallbackHandler( this, this, aBaseColor,  aDefaultURL, aFontList, aDefaultFont ),
			   true);
	   }
	   catch( IOException ioe )
	   {
		   // A parse error is only printed; characters appended before it stay.
		   ioe.printStackTrace();
	   }//end try
	}
	
    /**
     * Each stack holds Attributes snapshots and owns one field group: blinkStack the blinking and
     * blink color, fontStack the color and font, urlStack the link string.
     */
    private static class htmlCallbackHandler extends HTMLEditorKit.ParserCallback
    {
    	final    TickerText owner;
    	TickerTextChar.Attributes curCharAttributes;
       Stack 	blinkStack;
       Stack	fontStack;
       Stack	urlStack;
       TickerFontList 	theFontList;
       TickerText theText;
	TickerTextChar tmpTextChar;   	 
       
       htmlCallbackHandler( TickerText aOwner, TickerText aText,
                            Color aBaseColor, String aDefaultURL, TickerFontList aFontList, TickerFont aDefaultFont )
       {
           super();
          	owner = aOwner;
            curCharAttributes = new TickerTextChar.Attributes();
           blinkStack = new Stack();
           fontStack = new Stack();
           urlStack = new Stack();
		   tmpTextChar = new TickerTextChar();
            
           theText =   aText;
           theFontList = aFontList;
           // initialize stacks. 
           curCharAttributes.init( aBaseColor, null, false, aDefaultFont, aDefaultURL );
           // Each stack starts with the defaults, so the pop at an end tag restores the enclosing
           // value; clones keep later edits of curCharAttributes out of stored entries.
           blinkStack.push( curCharAttributes.clone() );
           fontStack.push( curCharAttributes.clone() );
           urlStack.push( curCharAttributes.clone() );	// Not used to color the document, but
           										// to be able to undo the changes we made to
           										// the current attribute set.
       }

       /**
        * Only mapped tags pop. In <font color=red>ab</font>c this pop lets c take the default
        * color again.
        */
       public void handleEndTag( HTML.Tag t, int pos )
       {
           Stack stack = htmlTagToAttributeStack( t );           
           if (stack != null)
               stack.pop();
       }
       
       public void handleStartTag( HTML.Tag t, MutableAttributeSet a, int pos)
       {
       	Stack stack;
       	
       	    // Reloading from the stack tops first makes the snapshot pushed below start from the
       	    // enclosing values.
       	    setCurCharAttributesFromStacks();
       	    
       	    stack = htmlTagToAttributeStack( t );
       	    // A blink tag always turns blinking on; its optional color becomes the blink color,
       	    // and an unrecognised value is ignored.
       	    if( stack == blinkStack )
       	    {
       	    	curCharAttributes.blinking = true;
       	    	Object value;
       	    	value = a.getAttribute( HTML.Attribute.COLOR );
       	    	if( value != null )
       	    	{
       	    		Color c;
       	    		c = TickerHTML.getColor( value.toString() );
       	    		if( c != null )
       	    			curCharAttributes.blinkColor = c;
       	    	}
       		}
       	    // Unknown colors or face names keep the enclosing values.
       	    if( stack == fontStack )
       	    {
       	    	Object value;
       	    	value = a.getAttribute( HTML.Attribute.COLOR );
       	    	if( value != null )
       	    	{
       	    		Color c;
       	    		c = TickerHTML.getColor( value.toString() );
       	    		if( c != null )
       	    			curCharAttributes.theColor = c;
       	    	}
       	    	value = a.getAttribute( HTML.Attribute.FACE );
       	    	if( value != null )
       	    	{
       	    		TickerFont font;
       	    		font = theFontList.getFont( value.toString() );
       	    		if( font != null )
       	    			curCharAttributes.font = font;
       	    	}
      	    }
      	    if( stack == urlStack )
      	    {
      	    	Object value;
      	    	value = a.getAttribute( HTML.Attribute.HREF );
      	    	if( value != null )
      	    		curCharAttributes.urlString = value.toString();
      	    }
           if( stack != null )
           {
               stack.push( curCharAttributes.clone() );
           }					
       }
       
       public void handleText( char[] data, int pos )
       {
       	int				i;
		
       	    // End tags only pop, so this reload is what gives text after an end tag the enclosing
       	    // values again.
       	    setCurCharAttributesFromStacks();
       	    
			for( i = 0; i < data.length; i++ )
			{
				appendAttributedCharToChars( data[i], curCharAttributes );
			}
       }
       
       private void setCurCharAttributesFromStacks()
       {
       	if( !blinkStack.empty() )
       	{
       		curCharAttributes.blinking  = ((TickerTextChar.Attributes)blinkStack.peek()).blinking;
       		curCharAttributes.blinkColor = ((TickerTextChar.Attributes)blinkStack.peek()).blinkColor;
       	}
       	if( !fontStack.empty() )
       	{
       		curCharAttributes.theColor = ((TickerTextChar.Attributes)fontStack.peek()).theColor;
       		curCharAttributes.font = ((TickerTextChar.Attributes)fontStack.peek()).font;
       	}
		if( !urlStack.empty() )
		{
			curCharAttributes.urlString = ((TickerTextChar.Attributes)urlStack.peek()).urlString;
		}
       }
       
       private void appendAttributedCharToChars( char aChar, TickerTextChar.Attributes curAttributes )
       {
       		int j;
       			
			tmpTextChar.init(	aChar, curAttributes.theColor, curAttributes.blinkColor, curAttributes.blinking,
								curAttributes.font, curAttributes.urlString );
						
			j = owner.findTickerTextChar( tmpTextChar );

			if ( j >= 0 )
			{ 
				// reuse the identical character, including its images
				theText.theChars[theText.charCount++] = theText.theChars[j];
			}	
			else
			{ 
				theText.theChars[theText.charCount++] = tmpTextChar;
				// The stored object now belongs to the array; reusing it would overwrite that
				// character on the next call.
				tmpTextChar			= new TickerTextChar();
			}
       }
       
       private Stack htmlTagToAttributeStack( HTML.Tag t )
       {
           if (t.toString().equalsIgnoreCase("BLINK"))
               return blinkStack;
           else if (t.toString().equalsIgnoreCase("FONT"))
               return fontStack;
           else if (t.toString().equalsIgnoreCase("A"))
               return urlStack;
           else
               return null;
       }

    }
}

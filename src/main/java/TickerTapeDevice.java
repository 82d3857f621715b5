import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

/**
 * Holds the ticker text, its per-character LED bitmaps and two display buffers. Setters only clear
 * the valid flags; the work is redone lazily in updateInternalState and getDisplayImage.
 */
public class TickerTapeDevice
{
	public TickerText theText;
	boolean charImagesValid, imageBufferValid;
	boolean shortCycle;
	int	totalTextCycleLedColumns;
	int totalDisplayLedColumns;
	int totalDisplayLedRows;
	int	totalDisplayLedBaseRow;
	int theDisplayWidth;
	int ledSize, ledSpacing;
	int ledType;
	int lastBlinkphase;
	int lastDisplayFirstTextLedColumn;
	Image displayImage1, displayImage2;
	int lastDisplayImage;
	Color backColor;
	Color ledColor, ledOffColor ;				
	Component theAwtComponent;
	TickerFont defaultFont;
	TickerTextChar virtualSpace;
	String defaultURL;
	TickerFontList theFontList;
	
	int resultCharIndex, resultCharLedColumn;
	// De basis DisplayDriver zelf. Dit bevat de data; de tekst, de fonts etc.
	// Deze data kan in 2 rondes verwerkt worden. In de eerste ronde moeten de
	// parameters worden ingesteld, en wordt de tekst geparsed en de fontkarakters
	// geassocieerd, deze wordt vervolgens in het virtuele display opgeslagen als
	// bitmaps per karakter.
	// In de tweede ronde wordt op aanvraag en op basis van een gewenste 
	// positieparameter het beeld samengesteld welke een platform en apparaats-
	// afhankelijk device kan tekenen.
	public TickerTapeDevice( Component AwtComponent, TickerFontList aFontList ) throws Exception
	{
		super( );
		theText = new TickerText();
		theAwtComponent = AwtComponent;
		charImagesValid	= false;
		imageBufferValid = false;
		theFontList = aFontList;
		// The font list entry named "Default" is the fallback until setDefaultFont picks another.
		defaultFont = theFontList.getFont( "Default" );
	}

	public void setBackgroundColor( Color color )
	// Set the background color for the text.
	{
		backColor = color;
		charImagesValid = false;
	}

	public void setDefaultFont( String name )
	{
		TickerFont afont;
		afont = theFontList.getFont( name );
		// Names not in the list are ignored and the current default font stays.
		if( afont != null )
		{
			defaultFont = afont;
		}
	}
		
	public int getDisplayHeight()
	// get the height of the basic display area (the portion that will always be
	// visible on the screen). Expressed in pixels.
	// Requires updateInternalState() to be called before calling this.
	{
		// Unlike the image buffers, this leaves out the trailing spacing below the last row.
		return  ( ledSize + ledSpacing ) * totalDisplayLedRows;
	}
	
	/**
	 * Buffers alternate: lastDisplayImage 1 or 2 names the one drawn last, while 0 or -1 forces a
	 * full redraw into buffer 1.
	 */
	public Image getDisplayImage( final int firstTextLedColumn )
	// this function returns the bitmap image of a part of the page. It
	// does so efficiently by BitBlt-ing the parts of the old image
	// that can be reused.
	{
		Image			resultImage;		// is set to either image1 or image2
		int				curDisplayLedColumn = 0;
		int				charFirstDisplayLedColumn = 0;	// the actual column of the char that is to be 
													// drawn into the image in this iteration.
		int				blinkphase;					// the current phase of blinking, as determined by clock
		long currentTime;
		
		currentTime = System.currentTimeMillis();
		// Phase is 1 during the second half of each clock second, so blinking characters are off
		// for about 500 ms of every second.
		blinkphase = ( ( currentTime % 1000 ) > 500 ) ? 1 : 0;
		
		// Cached columns still show the old phase, so after a phase change they cannot be reused.
		if( blinkphase != lastBlinkphase )
		{
			// invalidate so that display image is completely redrawn
			lastDisplayImage = -1;
		}
		lastBlinkphase = blinkphase;
		
		// Must come before the buffer check: rebuilding characters clears imageBufferValid and
		// sets totalDisplayLedRows, which makeImageBuffer uses.
		updateInternalState();

		if( !imageBufferValid ) // then image buffer(s) must be initialized
		{	
			displayImage1 = makeImageBuffer();
			displayImage2 = makeImageBuffer();
			imageBufferValid = true;
			lastDisplayImage = 0;
		}
	
		if( lastDisplayImage > 0 )
		{
			Image		srcImage;

			if( lastDisplayImage == 1 )
			{
				srcImage = displayImage1;
				resultImage = displayImage2;
			}
			else 
			{
				srcImage = displayImage2;
				resultImage = displayImage1;
			}

			// reuse image
			drawCharImageIntoDisplayImage( resultImage,
							srcImage, lastDisplayFirstTextLedColumn - firstTextLedColumn );

			// The previous image was copied shifted left by the scroll distance, so only the
			// columns it leaves empty on the right are drawn. Example: 40 columns scrolled by 3
			// redraws columns 37 to 39.
			curDisplayLedColumn = totalDisplayLedColumns
									- ( firstTextLedColumn - lastDisplayFirstTextLedColumn );
	        
  			// 1 becomes 2 and 2 becomes 1; the increment is overwritten by the assignment.
  			lastDisplayImage =  ( lastDisplayImage++ ) % 2 + 1;
		}
		else
		{	// drawing from scratch, always into the same buffer
			lastDisplayImage = 1;
			resultImage = displayImage1;
			curDisplayLedColumn = 0;
		}
		
		lastDisplayFirstTextLedColumn = firstTextLedColumn;

		// draw remaining columns
		while( curDisplayLedColumn < totalDisplayLedColumns )
		{	
			calcCharRelativeTextLedColumn( curDisplayLedColumn + firstTextLedColumn );
			// Negative when the character starts left of the display; the part outside the buffer
			// is clipped.
			charFirstDisplayLedColumn = curDisplayLedColumn - resultCharLedColumn;
							
			drawCharIntoDisplayImage( resultImage, resultCharIndex, charFirstDisplayLedColumn,
													blinkphase );
			// Advances by what remains of this character, so the next pass starts on the following
			// character's first column.
			curDisplayLedColumn += getCharLedColumns( resultCharIndex ) - resultCharLedColumn;
		}
		
		return resultImage;
	}

	public int getDisplayLedColumns()
	{
		// Counts a partly visible column too. Example: width 100 with ledSize 3 and ledSpacing 1
		// gives 100 / 4 + 1 = 26. ledSize + ledSpacing must not be zero.
		return getLedColumnAtX( theDisplayWidth ) + 1;
	}
		
	public void setDisplayWidth( int newWidth )
	{
		theDisplayWidth = newWidth;
		// Only the buffers are resized; the character bitmaps keep their size.
		imageBufferValid = false;
	}
	
	public int getDisplayWidth()
	{
		return theDisplayWidth;
	}	
	
	public void setLedColor( Color color )
	// Set the default color for lit leds.
	{
		ledColor = color;
		charImagesValid = false;
	}
	
	
	public void setDefaultURL( String aURL )
	{
		defaultURL = aURL;
		charImagesValid = false;
	}
	
	public void setLedOffColor( Color color )
	// Set the color for unlit leds.
	{
		ledOffColor = color;
		charImagesValid = false;
	}
	
	public void setLedSize ( int size )
	// Set the size of the led in pixels.
	{
		ledSize = size;
		// Size and spacing change both the character bitmaps and the buffer dimensions.
		charImagesValid = false;
		imageBufferValid = false;
	}
	
	public void setLedSpacing ( int size )
	// Set the spacing between the leds in pixels.
	{
		ledSpacing = size;
		charImagesValid = false;
		imageBufferValid = false;
	}
	
	public void setLedType ( int type )
	// Sets the led type to render pixels with: 0 draws rectangles,
	// 1 draws circles.
	{
		ledType = type;
		charImagesValid = false;
	}
	
	public void setShortCycle( boolean ashort )
	// When set, the text cycle does not include an empty display width
	// before the text repeats.
	{
		shortCycle = ashort;
		charImagesValid = false;
	}
	
	public void setText( String aText )
	{
		theText.setText( aText );
		charImagesValid = false;
	}
	
	public int getTextLedColumns()
	{
		int		sum = 0;
		
		for( int counter = 0; counter < theText.charCount; counter++ )
		{
			sum += getCharLedColumns( counter );
		}
		return sum;
	}

	public void loadText( URL url ) throws IOException
	{
		theText.loadText( url );
		charImagesValid = false;
	}
	
	/*
	 * some helper methods
	 */
	public void updateInternalState()
	{
		// first stage: init characters
		if( !charImagesValid )
		{	
			theText.makeCharsFromText( ledColor, defaultURL, theFontList, defaultFont );
			totalDisplayLedRows = theText.getTextLedRows( 0 );
			totalDisplayLedBaseRow = theText.getTextLedRows( 1 );
			
			// make virtual " " character for virtual left side padding.
			virtualSpace =	new TickerTextChar();
			// Built with the default font; its width fills every column outside the text.
			virtualSpace.init( ' ', null, null, false, defaultFont, null );
			virtualSpace.makeImages( this, totalDisplayLedBaseRow );
					
			for( int counter = 0; counter < theText.charCount; counter++ )
			{
				theText.theChars[counter].makeImages( this, totalDisplayLedBaseRow );
			}
			
			charImagesValid = true;
			// New character bitmaps may change the row count, so the buffers are rebuilt too.
			imageBufferValid = false;
			
			// The cycle is the text plus, unless shortCycle, one blank display width so the text
			// scrolls fully out before repeating. Empty text always gets the blank width, so the
			// cycle used as a modulo divisor is never zero.
			totalTextCycleLedColumns = getTextLedColumns();
			if( !shortCycle || totalTextCycleLedColumns == 0 ) 
			{
				totalTextCycleLedColumns +=  getDisplayLedColumns();
			}
		}
	}
		
	int getCharIndexAtDisplayLedColumn( int firstTextLedColumn, int aDisplayLedColumn )
	{
		calcCharRelativeTextLedColumn( firstTextLedColumn + aDisplayLedColumn );
		return resultCharIndex;
	}
	
	int getLedColumnAtX( int x )
	{
		return x / ( ledSize + ledSpacing );
	}
	
	String getUrlStringAtX(  int firstTextLedColumn, int x )
	{
		// x equal to the display width is still accepted; it maps to the last, partly visible
		// column.
		if( x < 0 || x > getDisplayWidth() )
			return null;
			
		int ledCol = getLedColumnAtX( x );
		
		int charIndex = getCharIndexAtDisplayLedColumn( firstTextLedColumn, ledCol );
		// Columns in the padding map to -1 and have no URL.
		if( ( charIndex < 0 ) || ( charIndex >= theText.charCount ) )
		{
			return null;
		}

		return theText.theChars[charIndex].attributes.urlString;
	}

	int getXAtLedColumn( int aLedColumn )
	{
		return ( ledSize + ledSpacing ) * aLedColumn;
	}

	private int getCharLedColumns( int charIndex )
	// returns the led column width of the character. If the character is not
	// in the text, the width of the virtual space character is returned.
	{
		if( ( charIndex >= 0 ) && (charIndex < theText.charCount ) )
		{
			return theText.theChars[charIndex].ledColumns;
		}
		else
		{	// The desired char is not in the text and is regarded as a
			// part of the virtual space surrounding the text, where a
			// spacing character is placed.
			return virtualSpace.ledColumns;
		}
	}

	private void calcCharRelativeTextLedColumn( int textLedColumn )
	// calculate the character 'charIndex' to display and its relative
	// coloumn on the text. Also make sure that the array references
	// fall inside the available character array.
	{
		if( textLedColumn	< 0 )
		{
			// The % operator yields negative remainders for negative operands,
			// so the virtual space left of the text is handled separately.
			resultCharIndex = ( textLedColumn + 1 ) / getCharLedColumns( -1 ) - 1;
			resultCharLedColumn = textLedColumn - getCharLedColumns( -1 ) * resultCharIndex;
		}
		else
		{
			// Columns past the text fall in the blank padding; getCharLedColumns gives those
			// indices the virtual space width, so the walk ends only if that width is above zero.
			textLedColumn = textLedColumn % totalTextCycleLedColumns;

			resultCharIndex = 0;
			resultCharLedColumn = textLedColumn;
			boolean ready = false;

			// Calculate the character to display and its relative column on the text.
			while( !ready )
			{	
				ready = resultCharLedColumn < getCharLedColumns( resultCharIndex );
				if( !ready )
				{
					resultCharLedColumn -= getCharLedColumns( resultCharIndex );
					resultCharIndex++;
				}
			}
		}
		// ensure a valid value within range of available character array
		if( ( resultCharIndex < 0 ) || 
			( resultCharIndex >= theText.charCount ) )
		{
			// Every index outside the text, left padding or right, becomes -1, which draws the
			// virtual space.
			resultCharIndex = -1;
		}
	}
		
    private void drawCharImageIntoDisplayImage( Image img, Image charImage, int displayLedColumn )
    {
        // Character bitmaps span the whole display height, so every copy starts at the top.
        int y = 0; // fixed
        int x = getXAtLedColumn( displayLedColumn );

        if( charImage != null )
        {
            Graphics g = img.getGraphics();
            g.drawImage( charImage, x, y, theAwtComponent );
            g.dispose();
        }
    }

    private void drawCharIntoDisplayImage( Image img, int charIndex,
    											 int displayLedColumn,
    											 int blinkphase )
    // a negative charIndex draws the virtual space character.
    {
		if( charIndex < 0 )
		{
        	drawCharImageIntoDisplayImage( img, virtualSpace.charImage, displayLedColumn );
       	}
		else
		{
			TickerTextChar theChar = theText.theChars[charIndex];
			// Blinking characters show their off image during phase 1.
			if( theChar.attributes.blinking && ( blinkphase % 2 != 0 ) )
			{
				drawCharImageIntoDisplayImage( img, theChar.charBlinkOffImage, displayLedColumn );
			}
			else
			{
				drawCharImageIntoDisplayImage( img, theChar.charImage, displayLedColumn );
			}
		}
    }
   

	private Image makeImageBuffer()
	{
      	int width;
        int height;
 		Image result;
 		
 		// Sets totalDisplayLedColumns as a side effect; getDisplayImage draws up to it. Example:
 		// 26 columns, ledSize 3, ledSpacing 1 give 26 * 4 + 1 = 105 pixels wide.
 		totalDisplayLedColumns = getDisplayLedColumns();
	    width = totalDisplayLedColumns * ( ledSize + ledSpacing ) + ledSpacing;
	    height = totalDisplayLedRows * ( ledSize + ledSpacing ) + ledSpacing;
 	
		result = theAwtComponent.createImage( width, height );
		return result;
	}
	
}

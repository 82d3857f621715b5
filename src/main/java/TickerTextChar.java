/*
 * Models one displayed character: its code, the font glyph it maps to, its attributes and two
 * cached LED bitmaps, one for the lit phase and one for the blink-off phase. init fills the
 * fields, makeImages renders the bitmaps once from the device's LED size, spacing, shape and
 * colors, and equals lets the parser share identical characters.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class	TickerTextChar
{
public Attributes attributes = new  Attributes();

public char			theCharCode;
public TickerFontChar	theFontChar;
public Image 		charImage;
public Image		charBlinkOffImage;
public int			ledColumns;

/**
 * Glyphs are compared by identity, the other fields by value.
 */
public boolean equals( TickerTextChar aTickerTextChar )
{
	boolean result;
		
	result = ( theCharCode == aTickerTextChar.theCharCode ) &&
				attributes.equals( aTickerTextChar.attributes );
	result &= ( theFontChar == aTickerTextChar.theFontChar );
	return result;
}

public void init(
		char aCharCode,
		Color aColor,
		Color aBlinkColor,
		boolean aBlinking,
		TickerFont aFont,
		String aUrlString )
	{
		attributes.init( aColor, aBlinkColor, aBlinking, aFont, aUrlString );
		theCharCode = aCharCode;
		// aFont must not be null; the width in LED columns is taken from the glyph the font
		// supplies.
		theFontChar = aFont.getValidChar( aCharCode );
		charImage = null;
		charBlinkOffImage = null;
		ledColumns = theFontChar.getWidth();
	}

	void makeImages( TickerTapeDevice aTickerTape, int aBaseRow )
	// make the bitmap images of the character. The same bitmaps will be re-used
	// for display and scrolled in to the display image buffer.
	{
		// Images are built only while null, so a character shared by several positions is rendered
		// once.
		if( charImage == null )
		{
			charImage = makeImage( aTickerTape, attributes.theColor, aBaseRow );
		}
		if( charBlinkOffImage == null )
		{
			// Without a blink color every LED shows the unlit color, so the character vanishes in
			// the off phase.
			if( attributes.blinkColor != null )
			{
				charBlinkOffImage = makeImage( aTickerTape, attributes.blinkColor, aBaseRow );
			}
			else
			{
				charBlinkOffImage = makeImage( aTickerTape, aTickerTape.ledOffColor, aBaseRow );
			}
		}
	}
	
		
	private Image makeImage( TickerTapeDevice aTickerTape, Color aLedColor, int aBaseRow )
	{
		Graphics		g;
		int				ledRows;
		int				width;
		int				height;		
		int				x0;
		int				y0;
		int				j; // counter for columns in the x direction
		int				k; // lines in the y direction
		int				curColumnBits;
    	Image			img;
		int				curBit;
		
		ledRows = aTickerTape.theText.getTextLedRows( 0 );
											// one extra led spacing in the width and height,
											// so the last led row and column are followed by a gap.
	    width = ledColumns * ( aTickerTape.ledSize + aTickerTape.ledSpacing ) + aTickerTape.ledSpacing;
	    // 5 columns of size 3 and spacing 1 give 5*4+1 = 21 pixels.
	    height = ledRows * ( aTickerTape.ledSize + aTickerTape.ledSpacing ) + aTickerTape.ledSpacing;

		img = aTickerTape.theAwtComponent.createImage(width, height );
		g = img.getGraphics();
		
		g.setColor(  aTickerTape.backColor ); // fill with the background color
				
		g.fillRect( 0, 0, width, height );	

		for( j = 0; j < ledColumns; j++ )
		{
			curColumnBits = theFontChar.getPixelLine( aBaseRow, j );

			// copy pixels x,y from aFontChar into img[x,y]
			for( k = 0; k < ledRows; k++ )
			{
				// Bit 0 is the top row.
				curBit = ( curColumnBits >> k ) & 1;
				if( curBit == 1 )
				{
					g.setColor( aLedColor );
				}
				else
				{
					g.setColor( aTickerTape.ledOffColor );
				}

				x0 = j * ( aTickerTape.ledSize + aTickerTape.ledSpacing );
				y0 = k * ( aTickerTape.ledSize + aTickerTape.ledSpacing );

				// Any type other than 0 or 1 draws nothing, leaving only the background.
				switch( aTickerTape.ledType )
				{
					case 0:
						g.fillRect( x0, y0, aTickerTape.ledSize, aTickerTape.ledSize );
						break;
					case 1:
						g.fillOval( x0, y0, aTickerTape.ledSize, aTickerTape.ledSize );
						break;
					default:
						break;
				}
			}
		}
		g.dispose();
		return img;			
	}

public static class Attributes
	{
		public Color		blinkColor;
		public Color		theColor;
		public String		urlString;
		public TickerFont	font;
		public boolean		blinking;
		
		/**
		 * Copies field references, so Color, font and string objects are shared.
		 */
		public void assign( Attributes attrs )
		{
			init( attrs.theColor, attrs.blinkColor, attrs.blinking, attrs.font, attrs.urlString );
		}
		
		public  Object clone()
		{
			Attributes attrs = new Attributes();
			attrs.assign( this );
			return attrs;
		}

		/**
		 * Two nulls are equal, a null and a non-null are not; after the first difference the later
		 * checks are skipped.
		 */
		public boolean equals( Attributes aAttribute )
		{
			boolean result;
			
			result = ( blinking == aAttribute.blinking );
			if( ( font != null ) && ( aAttribute.font != null ) )
				result &= font.equals( aAttribute.font );
			else
				result &= ( font == aAttribute.font );
			if( result )
			{
				if( ( theColor != null ) && ( aAttribute.theColor != null ) )
					result &= theColor.equals( aAttribute.theColor );
				else
					result &= ( theColor == aAttribute.theColor );
			}
			if( result )
			{	
				if( ( blinkColor != null ) && ( aAttribute.blinkColor != null ) )
					result &= blinkColor.equals( aAttribute.blinkColor );
				else
					result &= ( blinkColor == aAttribute.blinkColor );
			}
			
			if( result )
			{
				if( ( urlString != null ) && ( aAttribute.urlString != null ) )
					result &= urlString.equals( aAttribute.urlString );
				else
					result &= ( urlString == aAttribute.urlString );
			}		
			return result;
		}
		
		public void init(
				Color aColor,
				Color aBlinkColor,
				boolean aBlinking,
				TickerFont	aFont,
				String aUrlString )
		// Init class with this values
		{
			theColor = aColor;
			blinkColor = aBlinkColor;
			font = aFont;
			blinking = aBlinking;	
			urlString = aUrlString;
		}
	}
}

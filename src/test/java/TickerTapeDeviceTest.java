/*
 * Tests TickerTapeDevice on its own: which character and link lie under a display column or pixel,
 * over the repeat cycle and the short cycle; that images scrolled from a previous frame match ones
 * drawn from scratch; and how TickerText resolves nested tags and shares identical characters.
 * Each device gets its colours, LED geometry and text before updateInternalState.
 */
import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class TickerTapeDeviceTest
{
	/** "AB" in the Default font (12 columns) on a display of 11 LED columns */
	static TickerTapeDevice device(String text, boolean shortCycle) throws Exception
	{
		// Host supplies only an applet with a stub and peers.
		TickerTapeApplet applet = new Host().applet;
		TickerTapeDevice device = new TickerTapeDevice(applet, new TickerFontList());
		device.setBackgroundColor(Color.black);
		device.setLedColor(Color.green);
		device.setLedOffColor(Color.darkGray);
		device.setLedSize(2);
		device.setLedSpacing(1);
		device.setDisplayWidth(30);
		device.setShortCycle(shortCycle);
		device.setText(text);
		// This follows every setter, so the computed sizes reflect them.
		device.updateInternalState();
		return device;
	}

	@Test
	public void findsTheCharacterAtEachColumn() throws Exception
	{
		TickerTapeDevice device = device("A<a href=http://example.com/>B</a>", false);
		assertEquals(11, device.getDisplayLedColumns());
		// The character index comes from text column plus display column: −5 + 4 = −1 lies before
		// the text, and −5 + 5 = 0 is 'A'.
		assertEquals(-1, device.getCharIndexAtDisplayLedColumn(-11, 0));	// virtual space left of the text
		assertEquals(-1, device.getCharIndexAtDisplayLedColumn(-5, 4));
		assertEquals(0, device.getCharIndexAtDisplayLedColumn(-5, 5));
		assertEquals(0, device.getCharIndexAtDisplayLedColumn(-5, 10));
		assertEquals(1, device.getCharIndexAtDisplayLedColumn(0, 6));
		assertEquals(-1, device.getCharIndexAtDisplayLedColumn(0, 12));	// past the end
		assertEquals(-1, device.getCharIndexAtDisplayLedColumn(22, 0));
		// After the 12 text columns come 11 blank display columns, so a cycle is 23 and column 23
		// wraps to 0. For 69 + 6 = 75, 75 mod 23 = 6, which is 'B'.
		assertEquals(0, device.getCharIndexAtDisplayLedColumn(23, 0));	// the cycle: 12 + 11 columns
		assertEquals(1, device.getCharIndexAtDisplayLedColumn(23 * 3, 6));

		// Pixel 18 is the start of column 6, 'B', the linked character. With text column −6 it
		// falls on 'A', and pixel 31 is column 10, so 6 + 10 = 16 is past the text.
		assertNull(device.getUrlStringAtX(0, 17));
		assertEquals("http://example.com/", device.getUrlStringAtX(0, 18));
		assertNull(device.getUrlStringAtX(-6, 18));
		assertNull(device.getUrlStringAtX(6, 31));

		// A short cycle has no blank gap: column 12 wraps straight back to 'A'.
		device = device("AB", true);
		assertEquals(0, device.getCharIndexAtDisplayLedColumn(0, 12));
		assertEquals(1, device.getCharIndexAtDisplayLedColumn(12, 6));
		assertEquals(0, device.getTextLedColumns() - 12);
	}

	@Test
	public void aScrolledImageEqualsOneDrawnFromScratch() throws Exception
	{
		TickerTapeDevice scrolled = device("AB<font color=red>C</font>", false);
		TickerTapeDevice scratch = device("AB<font color=red>C</font>", false);
		// Counts paints where the device already had an image before and still has one after,
		// meaning the earlier image was reused.
		int reused = 0;
		for( int column = -11; column < 40; column += 2 )
		{
			int[] expected;
			int[] actual;
			do
			{
				int before = scrolled.lastDisplayImage;
				actual = Host.pixels(scrolled.getDisplayImage(column));
				// Clearing lastDisplayImage makes the scratch device draw the whole image again.
				scratch.lastDisplayImage = 0;
				expected = Host.pixels(scratch.getDisplayImage(column));
				if( before > 0 && scrolled.lastDisplayImage > 0 )
					reused++;
			}
			while( scrolled.lastBlinkphase != scratch.lastBlinkphase );
			assertArrayEquals("column " + column, expected, actual);
		}
		assertTrue(reused > 10);
	}

	@Test
	public void nestedTagsCloseAndIdenticalCharactersAreShared() throws Exception
	{
		TickerFontList fonts = new TickerFontList();
		TickerText text = new TickerText();
		text.setText("<font color=red>a<blink color=blue>b<a href=u>c</a>d</blink>e</font>f<blink>g</blink><font color=#zzzzzz>ff</font>");
		// Green and the URL given here apply to text outside any tag.
		text.makeCharsFromText(Color.green, "http://default/", fonts, fonts.getFont("Default"));
		// The count is 9 even though the text has 10 characters.
		assertEquals(9, text.charCount);
		String[] expected = {
			"a java.awt.Color[r=255,g=0,b=0] false null http://default/",
			"b java.awt.Color[r=255,g=0,b=0] true java.awt.Color[r=0,g=0,b=255] http://default/",
			"c java.awt.Color[r=255,g=0,b=0] true java.awt.Color[r=0,g=0,b=255] u",
			"d java.awt.Color[r=255,g=0,b=0] true java.awt.Color[r=0,g=0,b=255] http://default/",
			"e java.awt.Color[r=255,g=0,b=0] false null http://default/",
			"f java.awt.Color[r=0,g=255,b=0] false null http://default/",
			"g java.awt.Color[r=0,g=255,b=0] true null http://default/" };
		for( int i = 0; i < expected.length; i++ )
		{
			TickerTextChar.Attributes a = text.theChars[i].attributes;
			assertEquals(expected[i], text.theChars[i].theCharCode + " " + a.theColor + " " + a.blinking + " " + a.blinkColor + " " + a.urlString);
		}
		// Characters with the same code and attributes share one object: the invalid colour
		// #zzzzzz keeps the surrounding green, so both of the last 'f's are the same object as the
		// earlier 'f'.
		assertSame(text.theChars[5], text.theChars[7]);
		assertSame(text.theChars[5], text.theChars[8]);
		assertNotSame(text.theChars[0], text.theChars[4]);
	}
}

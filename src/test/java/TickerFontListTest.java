/*
 * Tests TickerFontList: the built-in fonts chosen by applet parameters, a list loaded from XML
 * with its picture rows turned into column bit patterns, rejection of bad input, a shared baseline
 * for fonts of different heights, and export of a font back to XML. Fonts are loaded from temp
 * files through Host.file and read back by URL.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class TickerFontListTest
{
	/**
	 * A font "Two" with three pixel rows, base row 2 and one separator column, wrapped around the
	 * given char elements.
	 */
	static String fontList(String chars)
	{
		return "<?xml version=\"1.0\"?>\n<fontlist>\n <font name=\"Two\" pixelrows=\"3\" baserow=\"2\" separatorcols=\"1\">\n"
			+ chars + " </font>\n</fontlist>\n";
	}

	/**
	 * '?' (63) lights row 0 in both columns and row 2 in column 1 only; lowercase 'x' counts as
	 * lit. 'A' (65) has only row 1, padded with spaces and preceded by a comment. Rows that are
	 * left out stay unlit.
	 */
	static final String TWO_CHARS =
		"  <char ansi=\"63\" pixelcolumns=\"2\">\n   <pixelrow rownum=\"0\">XX</pixelrow>\n   <pixelrow rownum=\"2\">-x</pixelrow>\n  </char>\n"
		+ "  <char ansi=\"65\" pixelcolumns=\"2\"><!-- A -->\n   <pixelrow rownum=\"1\"> X- </pixelrow>\n  </char>\n";

	static TickerFontList load(String name, String xml) throws Exception
	{
		TickerFontList list = new TickerFontList();
		list.loadFromXml(Host.file(name, xml).toURI().toURL());
		return list;
	}

	@Test
	public void theDefaultListGivesFontsByName() throws Exception
	{
		// The value "small" finds "Small", so font names match regardless of case. Small has no
		// 'a', so the second character becomes the font's '?'.
		TickerTapeApplet applet = new Host("font", "small", "text", "Aa").init();
		TickerFont small = applet.tickerTape.defaultFont;
		assertEquals("Small", small.getName());
		assertSame(small.getValidChar('?'), applet.tickerTape.theText.theChars[1].theFontChar);
		assertNotSame(small.getValidChar('?'), applet.tickerTape.theText.theChars[0].theFontChar);
		assertEquals(15, applet.tickerTape.getDisplayHeight());

		// An unknown font name falls back to "Default".
		assertEquals("Default", new Host("font", "NoSuchFont", "text", "A").init().tickerTape.defaultFont.getName());

		// A loaded list replaces the built-in one, so "Small" is no longer found.
		Host.file("tickertape-fonts.xml", fontList(TWO_CHARS));
		applet = new Host("fontlist", "tickertape-fonts.xml", "font", "Two", "text", "A").init();
		assertEquals("Two", applet.tickerTape.defaultFont.getName());
		assertNull(applet.theFontList.getFont("Small"));
	}

	@Test
	public void loadsCharactersRowByRow() throws Exception
	{
		TickerFont two = load("tickertape-two.xml", fontList(TWO_CHARS)).getFont("two");
		TickerFontChar a = two.getValidChar('A');
		// 2 pixel columns plus 1 separator column gives a width of 3. In a column value, row r
		// sets bit r, and a base row of -1 keeps the font's own rows: 'A' column 0 has row 1 lit,
		// giving 2.
		assertEquals(3, a.getWidth());
		assertEquals(2, a.getPixelLine(-1, 0));
		assertEquals(0, a.getPixelLine(-1, 1));
		TickerFontChar question = two.getValidChar('B');
		assertSame(two.getValidChar('?'), question);
		// A missing 'B' yields the '?' object. Its column 1 has rows 0 and 2 lit, so 1 + 4 = 5. On
		// base row 8 instead of 2, the bits shift by 6.
		assertEquals(1, question.getPixelLine(-1, 0));
		assertEquals(5, question.getPixelLine(-1, 1));
		// placed on a baseline further down
		assertEquals(5 << 6, question.getPixelLine(8, 1));

		// the list alone is read, not an external entity
		String row = Host.file("tickertape-row.txt", "X").toURI().toString();
		// If the SYSTEM entity were read, row 1 of 'A' would become "-X" and column 1 would give
		// 2; it stays 0 because QDParser turns off external entities.
		two = load("tickertape-entity.xml", fontList(TWO_CHARS.replace(" X- ", "-&row;"))
			.replace("<fontlist>", "<!DOCTYPE fontlist [<!ENTITY row SYSTEM \"" + row + "\">]><fontlist>")).getFont("two");
		assertEquals(0, two.getValidChar('A').getPixelLine(-1, 1));
	}

	@Test
	public void refusesABadPictureOrAnUnknownTag() throws Exception
	{
		try
		{
			// 'o' is not a picture character; the error message quotes it.
			load("tickertape-bad.xml", fontList(TWO_CHARS.replace("-x", "-o")));
			fail();
		}
		catch( Exception e )
		{
			assertTrue(e.getMessage(), e.getMessage().contains("'o'"));
		}
		try
		{
			// An unknown element is refused, and the message names the tag.
			load("tickertape-tag.xml", fontList(TWO_CHARS.replace("char", "glyph")));
			fail();
		}
		catch( Exception e )
		{
			assertTrue(e.getMessage(), e.getMessage().contains("<glyph>"));
		}
		try
		{
			// Without its closing tag the XML is not well formed; any exception is accepted.
			load("tickertape-broken.xml", fontList(TWO_CHARS).replace("</fontlist>", ""));
			fail();
		}
		catch( Exception e )
		{
		}
		// A font list that fails to load leaves the applet not ready.
		assertFalse(new Host("fontlist", "tickertape-bad.xml", "text", "A").init().ready);
	}

	@Test
	public void fontsOfOtherHeightsShareTheBaseline() throws Exception
	{
		// a Small I (rows 0..4 of 5) beside a Default I (rows 2..8 of 11)
		TickerTapeApplet applet = new Host("text", "I<font face=Small>I</font>").init();
		// The display takes the height set by the taller Default font.
		assertEquals(33, applet.tickerTape.getDisplayHeight());
		TickerTextChar small = applet.tickerTape.theText.theChars[1];
		assertEquals(0x1f << 4, small.theFontChar.getPixelLine(applet.tickerTape.totalDisplayLedBaseRow, 1));
		// 508 is binary 111111100: rows 2 to 8 of Default's I, on Default's own base row 8.
		assertEquals(508, applet.tickerTape.theText.theChars[0].theFontChar.getPixelLine(8, 2));
	}

	@Test
	public void writesTheDefaultFontAsXml() throws Exception
	{
		File file = File.createTempFile("tickertape-export", ".xml");
		file.deleteOnExit();
		new TickerFontList().getFont("Default").write2xml(file.getPath());
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Codes 32 to 255 make 224 entries; splitting on "<char>" yields one more piece than there
		// are matches.
		assertEquals(224, xml.split("<char>").length - 1);
		int a = xml.indexOf("<ansi>65</ansi>");
		assertTrue(xml.indexOf("<ansi>32</ansi>") > 0 && xml.indexOf("<ansi>255</ansi>") > 0 && a > 0);
		// Row numbers are written with two digits, and each picture is padded by a space on both
		// sides, with X for lit and - for unlit. The search starts at A's entry.
		assertTrue(xml.startsWith("<pixelrow rownum=\"02\"> --X--- </pixelrow>", xml.indexOf("<pixelrow rownum=\"02\">", a)));
		assertTrue(xml.startsWith("<pixelrow rownum=\"08\"> X---X- </pixelrow>", xml.indexOf("<pixelrow rownum=\"08\">", a)));
		// Codes above ASCII get a comment holding the character, and the file is read back as
		// UTF-8.
		assertTrue(xml.contains("<ansi>233</ansi><!-- \u00e9 -->"));

		// a font without some characters writes those it has
		load("tickertape-two.xml", fontList(TWO_CHARS)).getFont("Two").write2xml(file.getPath());
		xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Only the two characters the font has are written, and the list is still closed.
		assertEquals(2, xml.split("<char>").length - 1);
		assertTrue(xml.endsWith("</fontlist>\n"));
		// a character without pixel rows fails the export, and the file is closed
		TickerFont broken = load("tickertape-two.xml", fontList(TWO_CHARS + "  <char ansi=\"66\" pixelcolumns=\"2\"></char>\n")).getFont("Two");
		try
		{
			broken.write2xml(file.getPath());
			fail();
		}
		catch( NullPointerException e )
		{
		}
		// write2xml must release the file even when it throws.
		assertFalse(Host.open(file));
	}
}

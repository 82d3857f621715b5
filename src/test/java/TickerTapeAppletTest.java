/*
 * Tests TickerTapeApplet as a host drives it: scrolling and the repeat cycle, HTML-like markup for
 * colour, font, blink and links, text loaded from a file, colour names, look parameters,
 * time-based position, and mouse handling over links. Paints go through Host.paint, and pixels are
 * checked against plain RGB constants.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class TickerTapeAppletTest
{
	static final int GREEN = 0x00ff00, BLACK = 0, RED = 0xff0000, BLUE = 0x0000ff;

	/**
	 * Compares only the RGB bits, ignoring alpha, and stops at the first match.
	 */
	static boolean shows(BufferedImage img, int rgb)
	{
		for( int x = 0; x < img.getWidth(); x++ )
			for( int y = 0; y < img.getHeight(); y++ )
				if( (img.getRGB(x, y) & 0xffffff) == rgb )
					return true;
		return false;
	}

	@Test
	public void showsTheTickerScrollingAndRepeating() throws Exception
	{
		Host host = new Host("text", "I");
		TickerTapeApplet applet = host.init();
		assertTrue(applet.ready);
		assertTrue(applet.getAppletInfo().startsWith("TickerTape"));
		// Without width and height parameters the applet is 80 by 39 pixels.
		assertEquals(80, applet.getWidth());
		assertEquals(39, applet.getHeight());

		// the text enters from the right edge of an empty display
		BufferedImage first = host.paint();
		assertEquals(GREEN, first.getRGB(0, 0) & 0xffffff);	// frame
		assertEquals(BLACK, first.getRGB(1, 1) & 0xffffff);	// background
		// The checked region starts just inside the one-pixel frame.
		assertFalse(shows(first.getSubimage(1, 1, 77, 36), GREEN));
		// Each paint moves the text on by two columns.
		BufferedImage[] images = new BufferedImage[37];
		for( int i = 0; i < images.length; i++ )
			images[i] = host.paint();
		assertTrue(shows(images[2].getSubimage(1, 1, 77, 36), GREEN));
		// a cycle is the text (6 columns) and the display (27 columns): 33 repaints of 2 columns make two
		assertArrayEquals(Host.pixels(images[3]), Host.pixels(images[36]));
		assertFalse(Arrays.equals(Host.pixels(images[3]), Host.pixels(images[4])));

		// started by the host, it scrolls every speed ms; a page script may change the speed
		int column = applet.theTextLedColumn;
		// 10 ms gives about 100 steps in the second. The bound of 40 leaves room for a slow
		// scheduler.
		applet.setSpeed(10);
		applet.start();
		Thread.sleep(1000);
		applet.stop();
		assertTrue(applet.theTextLedColumn - column > 40);	// at the default 100 ms, 20 columns
	}

	/**
	 * Phase 0 is the first half of each wall-clock second and phase 1 the second half. It also
	 * skips the first 50 ms and everything after 400 ms of each half, so the paint lands well
	 * inside the phase. For example, ms = 700 is phase 1 at offset 200 and passes.
	 */
	static void waitForBlinkPhase(int phase) throws Exception
	{
		long ms;
		while( ((ms = System.currentTimeMillis() % 1000) > 500 ? 1 : 0) != phase || ms % 500 < 50 || ms % 500 > 400 )
			Thread.sleep(20);
	}

	@Test
	public void markupSetsColourFontBlinkAndLink() throws Exception
	{
		// A width of 200 fits all three characters on the display at once.
		Host host = new Host("width", "200", "text",
			"<font color=red face=Small>A</font><blink color=blue>B</blink><a href=http://example.com/>C</a>");
		TickerTapeApplet applet = host.init();
		TickerTextChar[] chars = applet.tickerTape.theText.theChars;
		assertEquals(3, applet.tickerTape.theText.charCount);
		assertEquals("Small", chars[0].attributes.font.getName());
		assertEquals("Default", chars[1].attributes.font.getName());
		assertEquals("http://example.com/", chars[2].attributes.urlString);
		assertNull(chars[1].attributes.urlString);

		// Column 0 puts the first character at the display's left edge.
		applet.theTextLedColumn = 0;
		waitForBlinkPhase(0);
		BufferedImage on = host.paint();
		assertTrue(shows(on, RED));
		// The blink colour shows only in the second half of each second, while red shows in both
		// halves.
		assertFalse(shows(on, BLUE));
		applet.theTextLedColumn = 0;
		waitForBlinkPhase(1);
		BufferedImage off = host.paint();
		assertTrue(shows(off, RED));
		assertTrue(shows(off, BLUE));
	}

	@Test
	public void readsTheTextFromAFileOrShowsWhyNot() throws Exception
	{
		File text = Host.file("tickertape-text.txt", "FIRST\nSECOND\n");
		// Line breaks are dropped when the file is read, and the file is closed afterwards.
		assertEquals("FIRSTSECOND", new Host("file", "tickertape-text.txt").init().tickerTape.theText.htmlText);
		assertFalse(Host.open(text));
		// A missing file becomes text naming the file.
		String missing = new Host("file", "tickertape-missing.txt").init().tickerTape.theText.htmlText;
		assertTrue(missing, missing.contains("tickertape-missing.txt"));
		// A URL with an unknown protocol shows as dashes.
		assertEquals("------", new Host("file", "nosuchprotocol:x").init().tickerTape.theText.htmlText);
		// A text parameter takes precedence over a file.
		assertEquals("TEXT", new Host("file", "tickertape-text.txt", "text", "TEXT").init().tickerTape.theText.htmlText);
	}

	@Test
	public void colourNamesAndHexValues() throws Exception
	{
		TickerTapeApplet applet = new TickerTapeApplet();
		// Names match regardless of case, #rrggbb is read as hex, and anything else gives black.
		// TickerHTML.getColor does not know names such as "orange".
		assertEquals(Color.orange, applet.getColorFromString("Orange"));
		assertEquals(Color.darkGray, applet.getColorFromString("darkgray"));
		assertEquals(new Color(0, 0, 0x80), applet.getColorFromString("NAVY"));
		assertEquals(new Color(0x12, 0x34, 0xab), applet.getColorFromString("#1234ab"));
		assertEquals(Color.black, applet.getColorFromString("nocolour"));
		assertEquals(Color.black, applet.getColorFromString("#zzzzzz"));
		assertEquals(Color.black, applet.getColorFromString("#12345"));
		assertNull(TickerHTML.getColor("orange"));
	}

	@Test
	public void looksFromTheParameters() throws Exception
	{
		// Colour parameters are accepted in both the "colour" and "color" spellings.
		Host host = new Host("text", "I", "framecolour", "#0000ff", "backcolor", "white", "ledoffcolor", "red",
			"framethick", "3", "ledsize", "6", "ledspacing", "2", "ledtype", "5", "width", "120", "height", "100");
		TickerTapeApplet applet = host.init();
		BufferedImage img = host.paint();
		assertEquals(120, img.getWidth());
		assertEquals(100, img.getHeight());
		// With framethick 3, pixels 0 to 2 are frame and pixel 3 is background.
		assertEquals(BLUE, img.getRGB(2, 2) & 0xffffff);
		assertEquals(0xffffff, img.getRGB(3, 3) & 0xffffff);
		// round unlit LEDs of 6 pixels, 8 apart: red in the centre, background in the corner
		int x = applet.theXOffset + 8, y = applet.theYOffset + 8;
		assertEquals(RED, img.getRGB(x + 3, y + 3) & 0xffffff);
		assertEquals(0xffffff, img.getRGB(x, y) & 0xffffff);
		assertEquals(0xffffff, img.getRGB(x + 7, y + 3) & 0xffffff);	// the spacing
	}

	@Test
	public void runAlwaysTakesThePlaceFromTheClock() throws Exception
	{
		TickerTapeApplet applet = new Host("runalways", "1", "speed", "1000", "scrollfactor", "3", "text", "AB").init();
		// 12 text columns and 27 display columns
		long before = System.currentTimeMillis() / 1000 * 3 % 39 - 27;
		int column = applet.getTextLedColumnByTime();
		long after = System.currentTimeMillis() / 1000 * 3 % 39 - 27;
		assertTrue(column == before || column == after);

		applet = new Host("runalways", "1", "shortcycle", "1", "speed", "1000", "text", "AB").init();
		// With shortcycle the cycle is the 12 text columns alone, with no −27 offset, and 2
		// columns per step.
		before = System.currentTimeMillis() / 1000 * 2 % 12;
		column = applet.getTextLedColumnByTime();
		after = System.currentTimeMillis() / 1000 * 2 % 12;
		assertTrue(column == before || column == after);

		// Without runalways the text starts just right of the 27-column display.
		assertEquals(-27, new Host("text", "AB").init().theTextLedColumn);

		// an empty text has no columns to cycle through, with or without its display width
		Host empty = new Host("shortcycle", "1", "text", "");
		assertTrue(empty.init().ready);
		empty.paint();
		// Neither text nor file must still leave the applet ready.
		assertTrue(new Host("runalways", "1").init().ready);	// no text and no file
	}

	static MouseEvent mouse(TickerTapeApplet applet, int id, int x, int modifiers)
	{
		// y = 20 lies inside the LED area; the click count is 1.
		return new MouseEvent(applet, id, 0, modifiers, x, 20, 1, false);
	}

	@Test
	public void linksShowTheirUrlAndOpenIt() throws Exception
	{
		Host host = new Host("width", "300", "text", "<a href=http://example.com/a>LINK</a> <a href=nourl>BAD</a>");
		TickerTapeApplet applet = host.init();
		applet.theTextLedColumn = 0;
		// A Default character is 6 columns at 3 pixels each, so 18 pixels wide: "L" starts at 0,
		// the space at 4 × 18 and "BAD" at 5 × 18.
		int overLink = applet.theXOffset + 1, beside = applet.theXOffset + 4 * 18 + 1, overBad = applet.theXOffset + 5 * 18 + 1;

		applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_ENTERED, overLink, 0));
		applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_EXITED, overLink, 0));
		applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_ENTERED, beside, 0));
		// Only the URL and then one empty string are recorded; entering beside a link adds no
		// status.
		assertEquals(Arrays.asList("http://example.com/a", ""), host.status);

		// A right-button click and a click beside a link open nothing.
		applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_CLICKED, overLink, InputEvent.BUTTON3_MASK));
		applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_CLICKED, beside, InputEvent.BUTTON1_MASK));
		assertTrue(host.documents.isEmpty());
		applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_CLICKED, overLink, InputEvent.BUTTON1_MASK));
		assertEquals(Arrays.asList("http://example.com/a _self"), host.documents);
		applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_CLICKED, overBad, InputEvent.BUTTON1_MASK));
		// A href that is not a valid URL is reported in the status line instead of being opened.
		assertEquals("Error: malformed URL nourl", host.status.lastElement());

		// The href parameter gives every character that link.
		host = new Host("href", "http://example.com/all", "text", "AB");
		applet = host.init();
		applet.theTextLedColumn = 0;
		applet.dispatchEvent(mouse(applet, MouseEvent.MOUSE_CLICKED, applet.theXOffset + 20, InputEvent.BUTTON1_MASK));
		assertEquals(Arrays.asList("http://example.com/all _self"), host.documents);
	}
}

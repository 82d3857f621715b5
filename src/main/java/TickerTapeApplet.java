/*
 * Scrolls text across an LED-style ticker inside an applet and follows links under the mouse. init
 * reads applet parameters with defaults, loads a font list from XML and configures a
 * TickerTapeDevice with colors, LED geometry, text and link. start launches a thread whose run
 * loop sleeps paramSpeed milliseconds and calls repaint, and update draws the device image for the
 * current text column and then advances that column by paramScrollFactor. The ready flag is set
 * only at the end of a successful init, and it keeps run and update from drawing before the device
 * is configured.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class TickerTapeApplet extends Applet implements Runnable
{

	private static class AppletMouseListener extends MouseAdapter {
		final TickerTapeApplet applet;

		AppletMouseListener(TickerTapeApplet applet) {
			this.applet = applet;
		}

		public void mouseClicked(MouseEvent event) {
			// Only left-button clicks inside the display rectangle count; the x position is made
			// relative to the display before the device is asked which link lies under that
			// column.
			if ( (event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 &&
					event.getX() >= applet.theXOffset && event.getX() < applet.theXOffset + applet.tickerTape.getDisplayWidth() &&
					event.getY() >= applet.theYOffset && event.getY() < applet.theYOffset + applet.tickerTape.getDisplayHeight() ) {
				String urlString = applet.tickerTape.getUrlStringAtX(applet.theTextLedColumn, event.getX() - applet.theXOffset);
				if (urlString != null) {
					try {
						// "_self" loads the link in place of the current page.
						applet.getAppletContext().showDocument(new URL(urlString), "_self");
					} catch (MalformedURLException e) {
						applet.getAppletContext().showStatus("Error: malformed URL " + urlString);
					}
				}
			}
		}

		public void mouseEntered(MouseEvent event) {
			// Entry is not checked against the display bounds, so entering over the frame can
			// still report the link computed for that x offset.
			String urlString = applet.tickerTape.getUrlStringAtX(applet.theTextLedColumn, event.getX() - applet.theXOffset);
			if (urlString != null) {
				applet.getAppletContext().showStatus(urlString);
			}
		}

		public void mouseExited(MouseEvent event) {
			applet.getAppletContext().showStatus("");
		}
	}

    Color paramFrameColor;
    Color paramBackgroundColor;
    Color paramLedColor;
    Color paramLedOffColor;
    String paramFile;
    String paramFont;
    String paramFontList; 
    String paramText;
    String paramURL;
    
    int paramScrollFactor;
    int paramFrameThickness;
    int paramSpeed = 250;
    int paramLedSize;
    int paramLedSpacing;
    int paramLedType;
    int paramWidth;
    int paramHeight;
    boolean paramRunAlways;
    boolean paramShortCycle;
        
    /**
     * Stays false until init finishes, so a parameter error leaves the applet blank instead of
     * drawing a half-configured device.
     */
    boolean ready = false;

    int theDisplayWidth;    

    // position for the next text pixel column
    int    theTextLedColumn;
    
	/** the screen x offset inside the applet,
	    used to blit the image to imageOnScreen:  */
    int theXOffset;	
	
    /** the screen y offset inside the applet,
	    used to blit the image to imageOnScreen:  */
    int theYOffset;	

    /**
     * stop clears this field and run compares it with its own thread, so the loop ends after its
     * current sleep; volatile makes the cleared value visible to the running thread.
     */
    volatile Thread periodicThread;
    TickerFontList theFontList;
    TickerTapeDevice tickerTape;
        
    long scrollStartMillis;
    
    
public String getAppletInfo()
    {
    return "TickerTape bei Alex Example, based on Version 1.0b2a Jan.28.96 by Sam Sample, Springfield, sam@mail.example";
    }

/**
 * Checks a few AWT color names first, then HTML names and hex through TickerHTML; unknown text
 * yields black, so this never returns null. For example, "pink" gives Color.pink, "#102030" is
 * parsed as hex, and "foo" gives black.
 */
public Color getColorFromString(String theParam)
    {
    Color c = null;
    
    if (theParam.equalsIgnoreCase("ORANGE")) 
        c = Color.orange;
    else
    if (theParam.equalsIgnoreCase("PINK")) 
        c = Color.pink;
    else
    if (theParam.equalsIgnoreCase("LIGHTGRAY")) 
        c = Color.lightGray;
    else
    if (theParam.equalsIgnoreCase("LIGHTGRAY")) 
        c = Color.lightGray;
    else
    if (theParam.equalsIgnoreCase("DARKGRAY")) 
        c = Color.darkGray;
    else
    if (theParam.equalsIgnoreCase("CYAN")) 
        c = Color.cyan;
    else
    if (theParam.equalsIgnoreCase("MAGENTA")) 
        c = Color.magenta;
    else    
        c = TickerHTML.getColor(theParam);
        
    if (c == null) c = Color.black;
    return c;
    }


public void setSpeed(int aSpeed)
    {
    this.paramSpeed = aSpeed;
    }

public int getSpeed()
    {
    return this.paramSpeed;
    }

public void init()
    {
    // if some param is not supplied, use the default value, !not the old value:

    String param;
    
    try
        {
        ready = false;
        param = getParameter("speed");
        // A non-numeric value makes Integer.valueOf throw NumberFormatException; the outer catch
        // prints it and ready stays false.
        paramSpeed = (param==null) ? 100 : Integer.valueOf(param).intValue();

        param = getParameter("framecolour");
        // The British spelling is read first and the American spelling is the fallback; the same
        // pattern holds for each color parameter.
        if (param==null) param = getParameter("framecolor");
        paramFrameColor = (param==null) ? Color.green : getColorFromString(param);
        
        param = getParameter("backcolour");
        if (param==null) param = getParameter("backcolor");
        paramBackgroundColor = (param==null) ? Color.black : getColorFromString(param);
        
        param = getParameter("LEDcolour");
        if (param==null) param = getParameter("LEDcolor");
        paramLedColor = (param==null) ? Color.green : getColorFromString(param);
        
        param = getParameter("ledoffcolour");
        if (param==null) param = getParameter("ledoffcolor");
        // Must follow the background color, because unlit LEDs default to that color and are then
        // invisible.
        paramLedOffColor = (param==null) ? paramBackgroundColor : getColorFromString(param);
        
        param = getParameter("FrameThick");
        paramFrameThickness = (param==null) ? 1 : Integer.valueOf(param).intValue();
        
        param = getParameter("LedSize");
        paramLedSize = (param==null) ? 2 : Integer.valueOf(param).intValue();
        
        param = getParameter("scrollfactor");
        paramScrollFactor = (param==null) ? 2 : Integer.valueOf(param).intValue();
        
        paramRunAlways = false;
        param = getParameter("runalways");
        // Any positive integer switches this on; zero or a negative value leaves it off.
        paramRunAlways |= (param!=null &&(Integer.valueOf(param).intValue()>0));
        
        param = getParameter("ledspacing");
        paramLedSpacing = (param==null) ? 1 : Integer.valueOf(param).intValue();
        
        param = getParameter("ledtype");
        paramLedType = (param==null) ? 0 : Integer.valueOf(param).intValue();
        
        paramShortCycle = false;
        param = getParameter("shortcycle");
        paramShortCycle |= (param!=null &&(Integer.valueOf(param).intValue()>0));
        
        // restrict to 0..1
        if (paramLedType>1) paramLedType=1;
        
        param = getParameter("width");
        paramWidth = (param==null) ? 80 : Integer.valueOf(param).intValue();
        
        param = getParameter("height");
        paramHeight = (param==null) ? 39 : Integer.valueOf(param).intValue();
        
        paramFontList = getParameter("fontlist");   // default: fonts.xml beside the applet class
        // The resulting URL string is absolute, so resolving it against the document base at the
        // load step leaves it unchanged.
        if (paramFontList == null) paramFontList = Class.forName("TickerTapeApplet").getResource("fonts.xml").toString();
        paramFont = getParameter("font"); // default is null: use global default font set by number of leds + type;
        paramURL = getParameter("href"); // default is null: dont jump
		
        paramText = getParameter("text");
		paramFile = getParameter("file");
		
        theFontList = new TickerFontList();
         if (paramFontList!=null)
             {
             System.out.println("Loading fonts from \""+paramFontList+"\"" );
             theFontList.loadFromXml(new URL(getDocumentBase(), paramFontList));
             }
        // The device is built only after the fonts are loaded, since it receives the font list.
        tickerTape = new TickerTapeDevice(this, theFontList);
        this.tickerTape.setBackgroundColor(paramBackgroundColor);
        // The frame is subtracted on both sides, so the defaults width 80 and frame 1 give 78.
        this.tickerTape.setDisplayWidth(paramWidth - paramFrameThickness * 2);
        this.tickerTape.setLedColor(paramLedColor);
        this.tickerTape.setLedOffColor(paramLedOffColor);
        this.tickerTape.setLedSize(paramLedSize);
        this.tickerTape.setLedSpacing(paramLedSpacing);
        this.tickerTape.setLedType(paramLedType);
        this.tickerTape.setShortCycle(paramShortCycle);
        this.tickerTape.setDefaultURL(paramURL);
        if (paramFont!=null) this.tickerTape.setDefaultFont(paramFont); 
        this.tickerTape.setShortCycle(paramShortCycle);
        try
			{
	        // text takes precedence over file; file is read only when text is absent.
	        if (paramText!=null) 
				tickerTape.setText(paramText);
	        else
	        if (paramFile!=null) 
				tickerTape.loadText(new URL(getDocumentBase(), paramFile));
			}
		catch (MalformedURLException e)
			{
			// A bad file URL shows dashes, and a read error shows the exception message as the
			// ticker text.
			tickerTape.setText("------");
			}
		catch (IOException e)
			{
			tickerTape.setText(e.getMessage());
			}
		
		this.resize(this.paramWidth, this.paramHeight);
		
        // With the defaults this is 80 - 2 - 1 = 77, the width of the background area that paint
        // fills.
        this.theDisplayWidth = (paramWidth-(paramFrameThickness*2))-1;	
        this.tickerTape.updateInternalState();   // must be broadcasted, before xoffsets of image are known
        
        // One pixel inside the frame, so the defaults give 2; the vertical offset centres the
        // display, so height 39 with a display height of 25 gives 7.
        this.theXOffset=paramFrameThickness+1;
        this.theYOffset = (paramHeight -tickerTape.getDisplayHeight())/2;
    
 	       
		if (paramRunAlways)
			{
	        long     longLedColumn = System.currentTimeMillis()/
	                               (this.paramScrollFactor * this.paramSpeed);
	        int textLedColumns = this.tickerTape.totalTextCycleLedColumns;
	        this.theTextLedColumn =
	            (int)(longLedColumn%textLedColumns);
	        }
		else
			// scroll from display.width until textwidth.width 
			this.theTextLedColumn = -this.tickerTape.getDisplayLedColumns();
							
		// Added after tickerTape exists, because every handler dereferences it.
		addMouseListener(new AppletMouseListener(this));
		
		// A start of 0 makes getTextLedColumnByTime measure from the epoch, so the phase depends
		// only on the clock; otherwise elapsed time starts at 0 and the text enters from the right
		// edge.
		if (paramRunAlways)
			this.scrollStartMillis = 0;  // as if max run time has elapsed !
		else
			this.scrollStartMillis = System.currentTimeMillis();
		this.theTextLedColumn = getTextLedColumnByTime();  // init properly
        this.ready = true;
        } catch (Exception e) {
		    e.printStackTrace();}
    }

    
/**
 * Fills the whole area with the frame color, overpaints the inner area with the background, then
 * delegates to update for the LED image.
 */
public void paint(Graphics g)
    {
    Color oldColor;

    oldColor= g.getColor();
    
	// paint frame
	g.setColor(this.paramFrameColor);
	g.fillRect(0, 0, bounds().width, bounds().height);

	// paint backgound
	g.setColor(paramBackgroundColor);
	g.fillRect(paramFrameThickness, paramFrameThickness,
		theDisplayWidth, bounds().height-(paramFrameThickness*2)-1);

	update(g);
	g.setColor(oldColor);
    }
    
    
/**
 * The clip confines drawing to the display region, and each call moves the column by
 * paramScrollFactor, so the text advances that many columns per repaint.
 */
public final synchronized void update(Graphics g)
    {    
	if (!ready) return;
	// repaint only current text column
	g.clipRect(theXOffset, theYOffset, theDisplayWidth-2, tickerTape.getDisplayHeight());
    Image img = tickerTape.getDisplayImage(theTextLedColumn); 

    g.drawImage(img, theXOffset, theYOffset, this);
    theTextLedColumn += paramScrollFactor;
      
    }
    
public void run()
    {
    Thread thisThread = Thread.currentThread();

    // The loop also ends when start installs a new thread, since the field then no longer matches
    // this one; interrupts are ignored.
    while (thisThread == periodicThread)
        {
        
		try 
			{
			Thread.sleep(this.paramSpeed);
			} 
		catch (InterruptedException e) 
			{
			}
		if (this.ready) 
			this.repaint();
        }
    }


public void start()
    {
    // A thread is created only when none is recorded, so repeated start calls do not run two
    // loops.
    if (periodicThread == null)
        {
        periodicThread = new Thread(this, "periodicThread");
        periodicThread.start();
        }
    }

public void stop()
    {
	periodicThread = null;
    }

    
/* Compute the currently visible column,
  depending on the time elapsed since scrollStartMillis and the speed settings.
*/
int getTextLedColumnByTime()
    {
    long     scrollMillis;
    long     longTextLedColumn;
    int     totalTextLedColumns ;
    int  result;
    
    scrollMillis = System.currentTimeMillis();
    scrollMillis -= scrollStartMillis;
    // Integer division comes before the multiply; for example, 5000 ms elapsed at speed 100 and
    // factor 2 gives 50 * 2 = 100.
    longTextLedColumn =  scrollMillis/this.paramSpeed * paramScrollFactor;
    
    totalTextLedColumns = tickerTape.totalTextCycleLedColumns;
    // Wraps within one text cycle; with 300 total columns, 100 stays 100, and without short cycle
    // 40 display columns are then subtracted, giving 60.
    result = (int)(longTextLedColumn%totalTextLedColumns);
    // Adjust current column by offset display width,
    // so we will fade away in rightmost position
    if (!paramShortCycle) 
    	result -= tickerTape.getDisplayLedColumns();
	return result;
	}

}

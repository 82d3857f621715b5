/*
 * Sets up a TickerTapeApplet the way a browser would, using one dynamic proxy that acts as both
 * the applet's AppletStub and its AppletContext. The proxy answers parameter lookups from a table
 * keyed by lower-cased name, gives the temp directory as document and code base, and records every
 * status line and opened document in vectors that tests then read. The applet sits in a Frame
 * given peers, so that paint() can be called directly into an image. Static helpers write temp
 * files, flatten images to RGB arrays and check whether the process still holds a file open.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/** Joins a TickerTapeApplet as its host does: a stub with parameters,
    a document base and an AppletContext that records status and documents. */
class Host
{
	final Hashtable params = new Hashtable();
	final Vector status = new Vector();
	final Vector documents = new Vector();
	URL documentBase;
	final TickerTapeApplet applet = new TickerTapeApplet();

	Host(String... nameValues) throws Exception
	{
		// Arguments come in name/value pairs. Names are lower-cased here and again at lookup, so
		// the case of a parameter name never matters, while values keep their case.
		for( int i = 0; i < nameValues.length; i += 2 )
			params.put(nameValues[i].toLowerCase(), nameValues[i+1]);
		// Relative names such as "tickertape-text.txt", written by file() into the same directory,
		// resolve against this base.
		documentBase = new File(System.getProperty("java.io.tmpdir")).toURI().toURL();
		Object stub = Proxy.newProxyInstance(Host.class.getClassLoader(),
			new Class[] { AppletStub.class, AppletContext.class },
			(proxy, method, args) -> {
				// The proxy serves both interfaces, so getAppletContext hands back the proxy
				// itself. Methods not listed return null.
				switch( method.getName() )
				{
					case "getParameter": return params.get(((String)args[0]).toLowerCase());
					case "getDocumentBase": case "getCodeBase": return documentBase;
					case "getAppletContext": return proxy;
					case "isActive": return Boolean.TRUE;
					case "showStatus": status.add(args[0]); return null;
					case "showDocument": documents.add(args[0] + " " + (args.length > 1 ? args[1] : "")); return null;
					default: return null;
				}
			});
		applet.setStub((AppletStub)stub);
		Frame frame = new Frame();
		frame.add(applet);
		frame.addNotify();	// peers, so that the applet can create images
	}

	TickerTapeApplet init()
	{
		applet.init();
		return applet;
	}

	/** the applet's paint() into a new image */
	BufferedImage paint()
	{
		BufferedImage img = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
		applet.paint(img.getGraphics());
		return img;
	}

	static int[] pixels(Image image)
	{
		// Redrawing into TYPE_INT_RGB lets images of any kind be compared by their pixel arrays.
		// The image must already know its size, because getWidth(null) is used.
		BufferedImage img = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		img.getGraphics().drawImage(image, 0, 0, null);
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	/** whether this process still holds the file open */
	static boolean open(File f) throws Exception
	{
		// Relies on Linux's /proc, where each entry is a link whose canonical path is the file
		// behind that descriptor.
		for( File fd : new File("/proc/self/fd").listFiles() )
			if( fd.getCanonicalPath().equals(f.getCanonicalPath()) )
				return true;
		return false;
	}

	static File file(String name, String content) throws Exception
	{
		// The file goes into the document base and is overwritten if it already exists.
		File f = new File(System.getProperty("java.io.tmpdir"), name);
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(content);
		w.close();
		return f;
	}
}

import java.io.Reader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document and reports its structure to a DocHandler.
 * The parsing itself is done by the JDK's SAX parser.
 */
public class QDParser
{
	/**
	 * Exceptions from the DocHandler are wrapped in SAXException inside the callbacks, which may
	 * throw only that, and unwrapped again below.
	 */
	public static void parse(DocHandler doc, Reader reader) throws Exception
	{
		DefaultHandler sax = new DefaultHandler()
		{
			// SAX may split one run of text over several characters() calls, for instance around a
			// comment, so the pieces are collected here and reported once.
			StringBuffer text = new StringBuffer();

			// report the character data collected since the last tag, as a whole
			void flushText() throws Exception
			{
				// Whitespace alone, such as the line breaks between tags, is reported as text too.
				if( text.length() > 0 )
					doc.xmlText(text.toString());
				text.setLength(0);
			}

			public void startDocument() throws SAXException
			{
				try { doc.xmlStartDocument(); }
				catch( Exception e ) { throw new SAXException(e); }
			}

			public void endDocument() throws SAXException
			{
				try { doc.xmlEndDocument(); }
				catch( Exception e ) { throw new SAXException(e); }
			}

			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
			{
				Hashtable atts = new Hashtable();
				for( int i = 0; i < attributes.getLength(); i++ )
					atts.put(attributes.getQName(i), attributes.getValue(i));
				try
				{
					// Flushing first reports the text before this tag ahead of the tag itself.
					flushText();
					doc.xmlStartElement(qName, atts);
				}
				catch( Exception e ) { throw new SAXException(e); }
			}

			public void endElement(String uri, String localName, String qName) throws SAXException
			{
				try
				{
					flushText();
					doc.xmlEndElement(qName);
				}
				catch( Exception e ) { throw new SAXException(e); }
			}

			public void characters(char[] ch, int start, int length)
			{
				text.append(ch, start, length);
			}
		};

		try
		{
			// the document alone: no external entities or DTDs are read
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// setFeature throws if the parser does not know a feature, so parsing fails rather
			// than running with it on.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(new InputSource(reader), sax);
		}
		catch( SAXException e )
		{
			// hand on the DocHandler's own exception
			if( e.getException() != null )
				throw e.getException();
			// A malformed document wraps nothing, so its own SAXException is thrown.
			throw e;
		}
	}
}

import java.util.Hashtable;

/**
 * A DocHandler has the method invocations that are used by the
 * parser to signal various structural events in an XML document.
 */

public interface DocHandler {

    /**
     * Signals the start of an XML element.
     *
     * @param name The element type name.
     * @param atts The attributes attached to the element, if any.
     * @exception java.lang.Exception Thrown to cause the parser to stop parsing
     * immediately.
     * @see DocHandler#xmlEndElement
     */
    void xmlStartElement (String name, Hashtable atts) throws Exception;


    /**
     * Signals the end of an XML element.
     *
     * @param name The element type name.
     * @exception java.lang.Exception Thrown to cause the parser to stop parsing
     * immediately.
     * @see DocHandler#xmlStartElement
     */
    void xmlEndElement (String name) throws Exception;


    /**
     * Signals character data inside an XML element.
     *
     * @param chars The next piece of character data
     * for the current element.
     * @exception java.lang.Exception Thrown to cause the parser to stop parsing
     * immediately.
     * @see DocHandler#xmlEndElement
     */
    void xmlText (String chars) throws Exception;


    /**
     * Signals the start of an XML document.  This is the first
     * notification passed to the client.
     *
     * @exception java.lang.Exception Thrown to cause the parser to stop parsing
     * immediately.
     * @see DocHandler#xmlEndDocument
     */
    void xmlStartDocument () throws Exception;


    /**
     * Signals the end of an XML document.  This is the
     * last notification passed to the client.
     *
     * @exception java.lang.Exception Thrown to cause the parser to stop parsing
     * immediately.
     * @see DocHandler#xmlStartDocument
     */
    void xmlEndDocument () throws Exception;

}

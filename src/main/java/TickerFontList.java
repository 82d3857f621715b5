/*
 * Keeps a list of ticker fonts, seeds it with a built-in font named "Default" when constructed,
 * and can append more fonts read from an XML document. loadFromXml hands this object to
 * QDParser.parse as its handler, and the xml callbacks below build objects while a stack mirrors
 * the current element nesting. The tag fontlist maps to this list itself, font to TickerFont, char
 * to TickerFontChar and pixelrow to a private row holder. Each start tag creates or reuses an
 * object, copies its attributes into fields of the same name by reflection and links it to the
 * object below it on the stack; each end tag pops that object and checks its type, and text inside
 * a pixelrow goes to the owning character. The stack only exists between xmlStartDocument and
 * xmlEndDocument, so the callbacks depend on that order.
 */
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class TickerFontList implements DocHandler
{
	/**
	 * Holds one pixelrow element while it is open: the character it belongs to and its row number,
	 * so that the element's text can later be handed to that character. It is created by
	 * reflection, so it relies on its implicit no-argument constructor.
	 */
	static class xmlPixelRow
	{
		/**
		 * Set by xmlStartElement from the char object directly below on the stack, after the
		 * attributes are copied.
		 */
		TickerFontChar fontchar;
		/**
		 * Filled from the element's rownum attribute by the reflective copy; stays 0 if the
		 * attribute is absent or not an integer.
		 */
		int rownum;

		/**
		 * Shows up in the containment error messages of xmlStartElement.
		 */
		public String toString() { return "PixelRow_"+String.valueOf(rownum); }
	}

	/**
	 * Resolved once in the constructor from default-package class names; xmlTagToClass returns
	 * them and the callbacks compare them by identity with getClass(), so an instance of a
	 * subclass never matches.
	 */
	final Class classChar;
	final Class classFont;
	final Class classFontList;
	final Class classPixelRow;
	/**
	 * Objects of the currently open elements, innermost on top; created in xmlStartDocument and
	 * dropped in xmlEndDocument.
	 */
	Stack xmlObjStack;
	/**
	 * When true, each callback prints what it receives; loadFromXml sets it back to false before
	 * every parse.
	 */
	boolean xmlDebugOutput = false;

	/**
	 * Fonts in the order they were added: the built-in Default first, then those from XML in
	 * document order. Holds TickerFont objects, cast on read.
	 */
	Vector Fonts = new Vector();

	/**
	 * Linear scan; when two fonts share a name, ignoring case, the one added first wins, so a
	 * later font with a matching name is never returned.
	 */
	public TickerFont getFont(String aFontName)
	{
		for( int i = 0; i < Fonts.size(); i++ )
		{
			TickerFont f = (TickerFont)Fonts.get(i);
			// Case-insensitive equality, so "DEFAULT" finds "Default". A null argument makes
			// compareToIgnoreCase throw once the list holds any font.
			if( f.getName().compareToIgnoreCase(aFontName) == 0 )
				return f;
		}
		// Null means no match, which loadDefaultFont relies on to detect an existing Default.
		return null;
	}

	/**
	 * Always ends with the Default font in the list, so a fresh instance is never empty; loading
	 * XML afterwards appends to it.
	 */
	public TickerFontList() throws Exception
	{
		// classes used to map XML tags to objects
		classChar = Class.forName("TickerFontChar");
		classFont = Class.forName("TickerFont");
		classFontList = Class.forName("TickerFontList");
		// The nested class is looked up by its binary name, with a dollar sign between outer and
		// inner name; a missing class makes Class.forName throw and the constructor fails.
		classPixelRow = Class.forName("TickerFontList$xmlPixelRow");

		// load the default font containing the ANSI characters set
		loadDefaultFont();

	}

	/**
	 * Builds the fallback font in code rather than from XML. Since the constructor already calls
	 * it, any further call on the same instance finds Default and throws.
	 */
	public void loadDefaultFont() throws Exception
	{
		TickerFont font = getFont("Default");
		if( font != null )
			throw new Exception("Default font was already defined!");
		font = new TickerFont("Default");
		// Set directly rather than through attributes; 11 is also the second argument of every
		// character below.
		font.pixelrows = 11;
		font.baserow = 8;
		// Added before the characters are filled in; the list keeps the same object, so the
		// setChar calls below are visible through it.
		Fonts.add(font);
		// One entry per code from 0 to 255, each stored at the index equal to its constructor's
		// first argument and each with the same second and third arguments; the remaining five
		// numbers differ per character.
		font.setChar(0,new TickerFontChar(0,11,6,0,0,0,0,0));
		font.setChar(1,new TickerFontChar(1,11,6,0,0,0,0,0));
		font.setChar(2,new TickerFontChar(2,11,6,0,0,0,0,0));
		font.setChar(3,new TickerFontChar(3,11,6,0,0,0,0,0));
		font.setChar(4,new TickerFontChar(4,11,6,0,0,0,0,0));
		font.setChar(5,new TickerFontChar(5,11,6,0,0,0,0,0));
		font.setChar(6,new TickerFontChar(6,11,6,0,0,0,0,0));
		font.setChar(7,new TickerFontChar(7,11,6,0,0,0,0,0));
		font.setChar(8,new TickerFontChar(8,11,6,0,0,0,0,0));
		font.setChar(9,new TickerFontChar(9,11,6,0,0,0,0,0));
		font.setChar(10,new TickerFontChar(10,11,6,0,0,0,0,0));
		font.setChar(11,new TickerFontChar(11,11,6,0,0,0,0,0));
		font.setChar(12,new TickerFontChar(12,11,6,0,0,0,0,0));
		font.setChar(13,new TickerFontChar(13,11,6,0,0,0,0,0));
		font.setChar(14,new TickerFontChar(14,11,6,0,0,0,0,0));
		font.setChar(15,new TickerFontChar(15,11,6,0,0,0,0,0));
		font.setChar(16,new TickerFontChar(16,11,6,0,0,0,0,0));
		font.setChar(17,new TickerFontChar(17,11,6,0,0,0,0,0));
		font.setChar(18,new TickerFontChar(18,11,6,0,0,0,0,0));
		font.setChar(19,new TickerFontChar(19,11,6,0,0,0,0,0));
		font.setChar(20,new TickerFontChar(20,11,6,0,0,0,0,0));
		font.setChar(21,new TickerFontChar(21,11,6,0,0,0,0,0));
		font.setChar(22,new TickerFontChar(22,11,6,0,0,0,0,0));
		font.setChar(23,new TickerFontChar(23,11,6,0,0,0,0,0));
		font.setChar(24,new TickerFontChar(24,11,6,0,0,0,0,0));
		font.setChar(25,new TickerFontChar(25,11,6,0,0,0,0,0));
		font.setChar(26,new TickerFontChar(26,11,6,0,0,0,0,0));
		font.setChar(27,new TickerFontChar(27,11,6,0,0,0,0,0));
		font.setChar(28,new TickerFontChar(28,11,6,0,0,0,0,0));
		font.setChar(29,new TickerFontChar(29,11,6,0,0,0,0,0));
		font.setChar(30,new TickerFontChar(30,11,6,0,0,0,0,0));
		font.setChar(31,new TickerFontChar(31,11,6,0,0,0,0,0));
		font.setChar(32,new TickerFontChar(32,11,6,0,0,0,0,0));
		font.setChar(33,new TickerFontChar(33,11,6,0,0,380,0,0));
		font.setChar(34,new TickerFontChar(34,11,6,0,12,0,12,0));
		font.setChar(35,new TickerFontChar(35,11,6,80,248,80,248,80));
		font.setChar(36,new TickerFontChar(36,11,6,16,168,508,168,64));
		font.setChar(37,new TickerFontChar(37,11,6,140,76,32,400,392));
		font.setChar(38,new TickerFontChar(38,11,6,200,308,340,136,320));
		font.setChar(39,new TickerFontChar(39,11,6,0,0,12,0,0));
		font.setChar(40,new TickerFontChar(40,11,6,0,248,260,0,0));
		font.setChar(41,new TickerFontChar(41,11,6,0,0,260,248,0));
		font.setChar(42,new TickerFontChar(42,11,6,168,112,508,112,168));
		font.setChar(43,new TickerFontChar(43,11,6,0,32,112,32,0));
		font.setChar(44,new TickerFontChar(44,11,6,0,512,384,0,0));
		font.setChar(45,new TickerFontChar(45,11,6,0,32,32,32,0));
		font.setChar(46,new TickerFontChar(46,11,6,0,0,256,0,0));
		font.setChar(47,new TickerFontChar(47,11,6,128,64,32,16,8));
		font.setChar(48,new TickerFontChar(48,11,6,112,136,260,136,112));
		font.setChar(49,new TickerFontChar(49,11,6,0,272,508,256,0));
		font.setChar(50,new TickerFontChar(50,11,6,408,324,324,292,280));
		font.setChar(51,new TickerFontChar(51,11,6,136,260,260,292,216));
		font.setChar(52,new TickerFontChar(52,11,6,48,40,36,508,32));
		font.setChar(53,new TickerFontChar(53,11,6,316,292,292,292,192));
		font.setChar(54,new TickerFontChar(54,11,6,248,292,292,292,192));
		font.setChar(55,new TickerFontChar(55,11,6,0,4,388,100,28));
		font.setChar(56,new TickerFontChar(56,11,6,216,292,292,292,216));
		font.setChar(57,new TickerFontChar(57,11,6,24,292,292,292,248));
		font.setChar(58,new TickerFontChar(58,11,6,0,0,160,0,0));
		font.setChar(59,new TickerFontChar(59,11,6,0,512,416,0,0));
		font.setChar(60,new TickerFontChar(60,11,6,0,32,80,136,0));
		font.setChar(61,new TickerFontChar(61,11,6,0,80,80,80,0));
		font.setChar(62,new TickerFontChar(62,11,6,0,136,80,32,0));
		font.setChar(63,new TickerFontChar(63,11,6,8,4,324,36,24));
		font.setChar(64,new TickerFontChar(64,11,6,248,260,372,340,56));
		font.setChar(65,new TickerFontChar(65,11,6,496,72,68,72,496));
		font.setChar(66,new TickerFontChar(66,11,6,508,292,292,292,216));
		font.setChar(67,new TickerFontChar(67,11,6,248,260,260,260,136));
		font.setChar(68,new TickerFontChar(68,11,6,508,260,260,260,248));
		font.setChar(69,new TickerFontChar(69,11,6,508,292,292,292,260));
		font.setChar(70,new TickerFontChar(70,11,6,508,36,36,4,4));
		font.setChar(71,new TickerFontChar(71,11,6,248,260,260,292,232));
		font.setChar(72,new TickerFontChar(72,11,6,508,32,32,32,508));
		font.setChar(73,new TickerFontChar(73,11,6,0,0,508,0,0));
		font.setChar(74,new TickerFontChar(74,11,6,192,256,256,256,252));
		font.setChar(75,new TickerFontChar(75,11,6,508,32,80,136,260));
		font.setChar(76,new TickerFontChar(76,11,6,508,256,256,256,256));
		font.setChar(77,new TickerFontChar(77,11,6,508,8,16,8,508));
		font.setChar(78,new TickerFontChar(78,11,6,508,8,16,32,508));
		font.setChar(79,new TickerFontChar(79,11,6,248,260,260,260,248));
		font.setChar(80,new TickerFontChar(80,11,6,508,36,36,36,24));
		font.setChar(81,new TickerFontChar(81,11,6,248,260,324,388,504));
		font.setChar(82,new TickerFontChar(82,11,6,508,36,100,164,280));
		font.setChar(83,new TickerFontChar(83,11,6,152,292,292,292,200));
		font.setChar(84,new TickerFontChar(84,11,6,4,4,508,4,4));
		font.setChar(85,new TickerFontChar(85,11,6,252,256,256,256,252));
		font.setChar(86,new TickerFontChar(86,11,6,124,128,256,128,124));
		font.setChar(87,new TickerFontChar(87,11,6,252,256,128,256,252));
		font.setChar(88,new TickerFontChar(88,11,6,260,136,112,136,260));
		font.setChar(89,new TickerFontChar(89,11,6,12,16,480,16,12));
		font.setChar(90,new TickerFontChar(90,11,6,388,324,292,276,268));
		font.setChar(91,new TickerFontChar(91,11,6,0,508,260,260,0));
		font.setChar(92,new TickerFontChar(92,11,6,8,16,32,64,128));
		font.setChar(93,new TickerFontChar(93,11,6,0,260,260,508,0));
		font.setChar(94,new TickerFontChar(94,11,6,0,32,16,32,0));
		font.setChar(95,new TickerFontChar(95,11,6,256,256,256,256,256));
		font.setChar(96,new TickerFontChar(96,11,6,0,4,8,0,0));
		font.setChar(97,new TickerFontChar(97,11,6,128,336,336,224,256));
		font.setChar(98,new TickerFontChar(98,11,6,508,288,272,272,224));
		font.setChar(99,new TickerFontChar(99,11,6,224,272,272,272,0));
		font.setChar(100,new TickerFontChar(100,11,6,224,272,272,292,508));
		font.setChar(101,new TickerFontChar(101,11,6,224,336,336,336,96));
		font.setChar(102,new TickerFontChar(102,11,6,16,504,20,4,0));
		font.setChar(103,new TickerFontChar(103,11,6,224,1296,1296,1296,992));
		font.setChar(104,new TickerFontChar(104,11,6,4,508,16,16,480));
		font.setChar(105,new TickerFontChar(105,11,6,0,0,500,0,0));
		font.setChar(106,new TickerFontChar(106,11,6,512,1024,1012,0,0));
		font.setChar(107,new TickerFontChar(107,11,6,0,508,64,160,272));
		font.setChar(108,new TickerFontChar(108,11,6,0,4,508,0,0));
		font.setChar(109,new TickerFontChar(109,11,6,480,16,96,16,480));
		font.setChar(110,new TickerFontChar(110,11,6,496,16,16,480,0));
		font.setChar(111,new TickerFontChar(111,11,6,224,272,272,272,224));
		font.setChar(112,new TickerFontChar(112,11,6,2032,160,272,272,224));
		font.setChar(113,new TickerFontChar(113,11,6,224,272,272,160,2032));
		font.setChar(114,new TickerFontChar(114,11,6,0,496,32,16,16));
		font.setChar(115,new TickerFontChar(115,11,6,288,336,336,336,144));
		font.setChar(116,new TickerFontChar(116,11,6,0,16,252,272,0));
		font.setChar(117,new TickerFontChar(117,11,6,240,256,256,256,240));
		font.setChar(118,new TickerFontChar(118,11,6,48,192,256,192,48));
		font.setChar(119,new TickerFontChar(119,11,6,240,256,192,256,240));
		font.setChar(120,new TickerFontChar(120,11,6,272,160,64,160,272));
		font.setChar(121,new TickerFontChar(121,11,6,0,1264,1280,768,240));
		font.setChar(122,new TickerFontChar(122,11,6,272,400,336,304,272));
		font.setChar(123,new TickerFontChar(123,11,6,0,32,216,260,0));
		font.setChar(124,new TickerFontChar(124,11,6,0,0,508,0,0));
		font.setChar(125,new TickerFontChar(125,11,6,0,260,216,32,0));
		font.setChar(126,new TickerFontChar(126,11,6,32,16,32,64,32));
		font.setChar(127,new TickerFontChar(127,11,6,0,0,0,0,0));
		font.setChar(128,new TickerFontChar(128,11,6,0,0,0,0,0));
		font.setChar(129,new TickerFontChar(129,11,6,0,0,0,0,0));
		font.setChar(130,new TickerFontChar(130,11,6,0,0,0,0,0));
		font.setChar(131,new TickerFontChar(131,11,6,0,0,0,0,0));
		font.setChar(132,new TickerFontChar(132,11,6,0,0,0,0,0));
		font.setChar(133,new TickerFontChar(133,11,6,0,0,0,0,0));
		font.setChar(134,new TickerFontChar(134,11,6,0,0,0,0,0));
		font.setChar(135,new TickerFontChar(135,11,6,0,0,0,0,0));
		font.setChar(136,new TickerFontChar(136,11,6,0,0,0,0,0));
		font.setChar(137,new TickerFontChar(137,11,6,0,0,0,0,0));
		font.setChar(138,new TickerFontChar(138,11,6,0,0,0,0,0));
		font.setChar(139,new TickerFontChar(139,11,6,0,0,0,0,0));
		font.setChar(140,new TickerFontChar(140,11,6,0,0,0,0,0));
		font.setChar(141,new TickerFontChar(141,11,6,0,0,0,0,0));
		font.setChar(142,new TickerFontChar(142,11,6,0,0,0,0,0));
		font.setChar(143,new TickerFontChar(143,11,6,0,0,0,0,0));
		font.setChar(144,new TickerFontChar(144,11,6,0,0,0,0,0));
		font.setChar(145,new TickerFontChar(145,11,6,0,0,0,0,0));
		font.setChar(146,new TickerFontChar(146,11,6,0,0,0,0,0));
		font.setChar(147,new TickerFontChar(147,11,6,0,0,0,0,0));
		font.setChar(148,new TickerFontChar(148,11,6,0,0,0,0,0));
		font.setChar(149,new TickerFontChar(149,11,6,0,0,0,0,0));
		font.setChar(150,new TickerFontChar(150,11,6,0,0,0,0,0));
		font.setChar(151,new TickerFontChar(151,11,6,0,0,0,0,0));
		font.setChar(152,new TickerFontChar(152,11,6,0,0,0,0,0));
		font.setChar(153,new TickerFontChar(153,11,6,0,0,0,0,0));
		font.setChar(154,new TickerFontChar(154,11,6,0,0,0,0,0));
		font.setChar(155,new TickerFontChar(155,11,6,0,0,0,0,0));
		font.setChar(156,new TickerFontChar(156,11,6,0,0,0,0,0));
		font.setChar(157,new TickerFontChar(157,11,6,0,0,0,0,0));
		font.setChar(158,new TickerFontChar(158,11,6,0,0,0,0,0));
		font.setChar(159,new TickerFontChar(159,11,6,0,0,0,0,0));
		font.setChar(160,new TickerFontChar(160,11,6,0,0,0,0,0));
		font.setChar(161,new TickerFontChar(161,11,6,0,0,500,0,0));
		font.setChar(162,new TickerFontChar(162,11,6,224,272,1016,272,0));
		font.setChar(163,new TickerFontChar(163,11,6,278,249,273,273,128));
		font.setChar(164,new TickerFontChar(164,11,6,136,112,80,112,136));
		font.setChar(165,new TickerFontChar(165,11,6,44,56,488,56,44));
		font.setChar(166,new TickerFontChar(166,11,6,0,0,476,0,0));
		font.setChar(167,new TickerFontChar(167,11,6,56,340,340,340,224));
		font.setChar(168,new TickerFontChar(168,11,6,0,4,0,4,0));
		font.setChar(169,new TickerFontChar(169,11,6,248,372,396,340,248));
		font.setChar(170,new TickerFontChar(170,11,6,80,106,106,106,124));
		font.setChar(171,new TickerFontChar(171,11,6,32,80,168,80,136));
		font.setChar(172,new TickerFontChar(172,11,6,32,32,32,32,224));
		font.setChar(173,new TickerFontChar(173,11,6,32,32,32,32,32));
		font.setChar(174,new TickerFontChar(174,11,6,500,212,292,260,504));
		font.setChar(175,new TickerFontChar(175,11,6,0,4,4,4,0));
		font.setChar(176,new TickerFontChar(176,11,6,0,7,5,7,0));
		font.setChar(177,new TickerFontChar(177,11,6,0,160,240,160,0));
		font.setChar(178,new TickerFontChar(178,11,6,0,9,13,11,0));
		font.setChar(179,new TickerFontChar(179,11,6,0,9,11,13,0));
		font.setChar(180,new TickerFontChar(180,11,6,0,4,2,0,0));
		font.setChar(181,new TickerFontChar(181,11,6,1024,1008,256,256,240));
		font.setChar(182,new TickerFontChar(182,11,6,24,36,36,508,508));
		font.setChar(183,new TickerFontChar(183,11,6,0,56,56,56,0));
		font.setChar(184,new TickerFontChar(184,11,6,0,1024,1536,0,0));
		font.setChar(185,new TickerFontChar(185,11,6,0,2,15,0,0));
		font.setChar(186,new TickerFontChar(186,11,6,92,98,98,98,92));
		font.setChar(187,new TickerFontChar(187,11,6,136,80,168,80,32));
		font.setChar(188,new TickerFontChar(188,11,6,132,94,160,208,488));
		font.setChar(189,new TickerFontChar(189,11,6,68,62,336,424,320));
		font.setChar(190,new TickerFontChar(190,11,6,146,86,186,208,488));
		font.setChar(191,new TickerFontChar(191,11,6,128,256,276,288,192));
		font.setChar(192,new TickerFontChar(192,11,6,496,73,70,72,496));
		font.setChar(193,new TickerFontChar(193,11,6,496,74,69,72,496));
		font.setChar(194,new TickerFontChar(194,11,6,496,74,69,74,496));
		font.setChar(195,new TickerFontChar(195,11,6,498,73,70,73,496));
		font.setChar(196,new TickerFontChar(196,11,6,496,74,68,74,496));
		font.setChar(197,new TickerFontChar(197,11,6,496,75,71,75,496));
		font.setChar(198,new TickerFontChar(198,11,6,504,36,508,292,292));
		font.setChar(199,new TickerFontChar(199,11,6,248,1284,1796,260,136));
		font.setChar(200,new TickerFontChar(200,11,6,508,293,294,292,292));
		font.setChar(201,new TickerFontChar(201,11,6,508,294,293,292,292));
		font.setChar(202,new TickerFontChar(202,11,6,508,294,293,294,292));
		font.setChar(203,new TickerFontChar(203,11,6,508,294,292,294,292));
		font.setChar(204,new TickerFontChar(204,11,6,0,0,509,2,0));
		font.setChar(205,new TickerFontChar(205,11,6,0,2,509,0,0));
		font.setChar(206,new TickerFontChar(206,11,6,0,2,509,2,0));
		font.setChar(207,new TickerFontChar(207,11,6,0,2,508,2,0));
		font.setChar(208,new TickerFontChar(208,11,6,0,0,128,320,0));
		font.setChar(209,new TickerFontChar(209,11,6,510,9,18,33,508));
		font.setChar(210,new TickerFontChar(210,11,6,248,261,262,260,248));
		font.setChar(211,new TickerFontChar(211,11,6,248,262,261,260,248));
		font.setChar(212,new TickerFontChar(212,11,6,248,262,261,262,248));
		font.setChar(213,new TickerFontChar(213,11,6,250,261,262,261,248));
		font.setChar(214,new TickerFontChar(214,11,6,248,262,260,262,248));
		font.setChar(215,new TickerFontChar(215,11,6,0,80,32,80,0));
		font.setChar(216,new TickerFontChar(216,11,6,240,200,168,152,120));
		font.setChar(217,new TickerFontChar(217,11,6,252,257,258,256,252));
		font.setChar(218,new TickerFontChar(218,11,6,252,258,257,256,252));
		font.setChar(219,new TickerFontChar(219,11,6,252,258,257,258,252));
		font.setChar(220,new TickerFontChar(220,11,6,252,258,256,258,252));
		font.setChar(221,new TickerFontChar(221,11,6,12,18,481,16,12));
		font.setChar(222,new TickerFontChar(222,11,6,16,504,20,492,0));
		font.setChar(223,new TickerFontChar(223,11,6,508,276,276,296,192));
		font.setChar(224,new TickerFontChar(224,11,6,128,338,340,224,256));
		font.setChar(225,new TickerFontChar(225,11,6,128,340,338,224,256));
		font.setChar(226,new TickerFontChar(226,11,6,128,340,338,228,256));
		font.setChar(227,new TickerFontChar(227,11,6,132,338,340,226,256));
		font.setChar(228,new TickerFontChar(228,11,6,128,340,336,228,256));
		font.setChar(229,new TickerFontChar(229,11,6,128,342,342,224,256));
		font.setChar(230,new TickerFontChar(230,11,6,400,336,224,336,352));
		font.setChar(231,new TickerFontChar(231,11,6,224,1296,1808,272,0));
		font.setChar(232,new TickerFontChar(232,11,6,224,338,340,336,96));
		font.setChar(233,new TickerFontChar(233,11,6,224,340,338,336,96));
		font.setChar(234,new TickerFontChar(234,11,6,224,340,338,340,96));
		font.setChar(235,new TickerFontChar(235,11,6,224,340,336,340,96));
		font.setChar(236,new TickerFontChar(236,11,6,0,2,500,0,0));
		font.setChar(237,new TickerFontChar(237,11,6,0,4,498,0,0));
		font.setChar(238,new TickerFontChar(238,11,6,0,4,498,4,0));
		font.setChar(239,new TickerFontChar(239,11,6,0,4,496,4,0));
		font.setChar(240,new TickerFontChar(240,11,6,0,0,280,128,0));
		font.setChar(241,new TickerFontChar(241,11,6,500,18,20,482,0));
		font.setChar(242,new TickerFontChar(242,11,6,224,274,276,272,224));
		font.setChar(243,new TickerFontChar(243,11,6,224,276,274,272,224));
		font.setChar(244,new TickerFontChar(244,11,6,224,276,274,276,224));
		font.setChar(245,new TickerFontChar(245,11,6,228,274,276,274,224));
		font.setChar(246,new TickerFontChar(246,11,6,224,276,272,276,224));
		font.setChar(247,new TickerFontChar(247,11,6,32,32,168,32,32));
		font.setChar(248,new TickerFontChar(248,11,6,224,400,336,304,224));
		font.setChar(249,new TickerFontChar(249,11,6,240,258,260,256,240));
		font.setChar(250,new TickerFontChar(250,11,6,240,260,258,256,240));
		font.setChar(251,new TickerFontChar(251,11,6,240,260,258,260,240));
		font.setChar(252,new TickerFontChar(252,11,6,240,260,256,260,240));
		font.setChar(253,new TickerFontChar(253,11,6,0,1268,1282,768,240));
		font.setChar(254,new TickerFontChar(254,11,6,16,504,20,508,0));
		font.setChar(255,new TickerFontChar(255,11,6,0,1268,1280,772,240));
	}

	/**
	 * Reads the document at the given URL into this list, appending the fonts found there after
	 * the existing ones. Any failure is printed to standard output and rethrown to the caller.
	 */
	public void loadFromXml(URL aURL) throws Exception
	{
		// load XML file...
        try
        {
            // This constructor decodes the stream with the platform default charset.
            InputStreamReader isr = new InputStreamReader(aURL.openStream());

            // ..and parse it
            try
            {
				// Any earlier setting is overwritten here, so every parse runs without debug
				// printing.
				xmlDebugOutput = false;
				// Passes this list as the handler, so the parser drives the xml callbacks below,
				// which build the fonts.
				QDParser.parse(this,isr);
            }
            catch( Exception e )
            {
                // The rethrown exception is caught again by the outer handler, so a parse failure
                // prints two lines before it reaches the caller.
                System.out.println("Error processing '"+aURL+"': "+e.getMessage());
                throw e;
            }
        }
        catch( Exception e )
        {
			// Reached both for failures opening the URL and for parse failures rethrown by the
			// inner handler.
			System.out.println("Error accessing '"+aURL+"': "+e.getMessage());
			throw e;
		}
	}

	/**
	 * Printed in the containment errors of xmlStartElement when this list is the parent.
	 */
	public String toString()
	{ return "FontList"; }

	public void xmlEndDocument() throws Exception
	{
		if( xmlDebugOutput ) System.out.println("  end document");
		// Drops the stack; callbacks that use it need a new xmlStartDocument first.
		xmlObjStack = null;
	}

	/**
	 * Pops exactly one object per end tag, matching the single push per start tag, so the nesting
	 * stays balanced. For fontlist the popped object is this list, whose class equals
	 * classFontList. An unknown tag name throws from xmlTagToClass before the comparison.
	 */
	public void xmlEndElement(String tag) throws Exception
	{
		if( xmlDebugOutput ) System.out.println("    end tag: "+tag);

		// remove object from stack (expected to be the one created on start tag)
		Object o = xmlObjStack.pop();

		// ...and make sure its type is the expected one
		if( o.getClass() != xmlTagToClass(tag) )
			throw new Exception("XML-tag </"+tag+"> found, end tag for class "+o.getClass().getName()+" expected.");
	}

	public void xmlStartDocument() throws Exception
	{
		if( xmlDebugOutput ) System.out.println("  start document");
		// A fresh stack per document, so objects left over from an aborted earlier parse are
		// discarded.
		xmlObjStack = new Stack();
	}

	/**
	 * Handles one start tag in three steps: pick or create the object, copy the attributes into
	 * it, then attach it to the enclosing object. The object is pushed before the containment
	 * check, so the matching end tag has something to pop.
	 */
	public void xmlStartElement(String tag, Hashtable attrs) throws Exception 
	{
		if( xmlDebugOutput )
		{
			System.out.println("    start tag: "+tag);
			Enumeration e = attrs.keys();
			while( e.hasMoreElements() )
			{
				String key = (String)e.nextElement();
				String val = (String)attrs.get(key);
				System.out.println("      "+key+" = "+val);
			}
		}

		// begin new object and push on stack (e.g. Fontlist)
		Object oParent = null;
		Object oChild = null;
		// The parent is read before the push, so it is the enclosing element's object, or null for
		// the outermost tag.
		if( !xmlObjStack.empty() )
			oParent = xmlObjStack.peek();

		// The root tag reuses this list instead of creating one, so parsed fonts land in this
		// instance's Fonts.
		if( tag.compareToIgnoreCase("fontlist") == 0 )
			oChild = this;
		else
		{
			// create new object of the correct class
			Class clazz = xmlTagToClass(tag);
			// Needs an accessible no-argument constructor on the mapped class; an unknown tag name
			// has already thrown in xmlTagToClass.
			oChild = clazz.newInstance();
		}
		xmlObjStack.push(oChild);

		// copy all tag attributes into the fields of the same name

		Enumeration e = attrs.keys();
		// Each attribute goes to the field named by the lowercased attribute name; for example
		// ANSI="65" on a char tag sets ansi to 65, which is read below to place the character in
		// its font.
		while( e.hasMoreElements() )
		{
			String key = null;
			String val = null;
			try
			{
				key = (String) e.nextElement();
				val = (String)attrs.get(key);
				key = key.toLowerCase();
				// getDeclaredField only sees fields declared in that exact class, not inherited
				// ones; no match throws and lands in the outer catch.
				Field field = oChild.getClass().getDeclaredField(key);
				try
				{
					// Integer first: a value that does not parse, or a field that is not an int,
					// falls back to storing the raw string. If the field takes neither, the outer
					// catch reports it, so rownum="x" leaves rownum at 0 and prints the
					// missing-field line.
					field.setInt(oChild,Integer.parseInt(val));
				}
				catch( Exception ex )
				{
					// not an integer - assume string
					field.set(oChild,val);
				}
			}
			catch( Exception ex )
			{
				// Attribute problems are printed but do not abort the parse; the element is still
				// pushed and linked.
				System.out.println("Error: missing field on "+oChild.getClass().getName()+": "+key);
			}
		}

		// Only an outermost fontlist needs no linking; it sits at the bottom of the stack.
		if( oParent == null && oChild.getClass() == classFontList )
		{
			// 'this' object is stored as first entry in stack - nothing to do here...
		}
		else
		{
			// get Parent object in which we should add the child object
			if( oParent != null && oParent.getClass() == classFontList && oChild.getClass() == classFont )
			{
				// Stack = [..][FontList][Font]

				// add current object to parent
				TickerFontList p = (TickerFontList)oParent;
				// The parent is always this list, since fontlist never gets a new instance, so the
				// font joins the same Fonts vector that getFont searches.
				p.Fonts.add(oChild);
			}
			else if( oParent != null && oParent.getClass() == classFont && oChild.getClass() == classChar )
			{
				// Stack = [..][FontList][Font][Char]

				// add current object to parent
				TickerFont p = (TickerFont)oParent;
				// Placed by the ansi value already copied from the start tag, so ansi must be an
				// attribute of the char tag itself. The character is stored before its pixel rows
				// arrive and is filled in later through the same reference.
				p.setChar(((TickerFontChar)oChild).ansi,(TickerFontChar)oChild);
			}
			else if( oParent != null && oParent.getClass() == classChar && oChild.getClass() == classPixelRow )
			{
				// Stack = [..][FontList][Font][Char][PixelRow]

				// link the pixelrow to the character it belongs to
				((xmlPixelRow)oChild).fontchar = (TickerFontChar)oParent;
			}
			else
			{
				// Every other pairing throws, for example a font at the outermost level, a char
				// directly inside fontlist, or a fontlist nested in another.
				if( oParent == null )
					throw new Exception("Object "+oChild.toString()+" is not allowed as outer container");
				else
					throw new Exception("Object "+oParent.toString()+" is no container for object"+oChild.toString());
			}
		}
	}		

	/**
	 * Only text whose innermost open element is a pixelrow is used; text anywhere else is ignored.
	 */
	public void xmlText(String text) throws Exception
	{
		if( xmlDebugOutput ) System.out.println("        text: "+text);

		if( xmlObjStack.peek().getClass() == classPixelRow )
		{
			// Stack = [..][FontList][Font][Char][PixelRow]
			// text must be the pixelrow picture...
			xmlPixelRow pr = (xmlPixelRow)xmlObjStack.peek();
			// fontchar was set when the pixelrow opened, since any other parent makes
			// xmlStartElement throw. Surrounding whitespace is trimmed before the text goes to the
			// character together with the row number from the rownum attribute.
			pr.fontchar.setPixelRowByPicture(pr.rownum,text.trim());
		}
	}

	/**
	 * Matching ignores case, so <Font> and <FONT> both map to TickerFont; used both to create
	 * objects at start tags and to check their types at end tags.
	 */
	Class xmlTagToClass(String tag) throws Exception
	{
		if( tag.compareToIgnoreCase("fontlist") == 0 )
			return classFontList;
		else if( tag.compareToIgnoreCase("font") == 0 )
			return classFont;
		else if( tag.compareToIgnoreCase("char") == 0 )
			return classChar;
		else if( tag.compareToIgnoreCase("pixelrow") == 0 )
			return classPixelRow;
		else
			throw new Exception("XML-tag <"+tag+"> does not reference a valid class");
	}
}

/*
 * Holds integer attribute identifiers as public static fields. The lettered fields are fixed
 * hexadecimal literals, while the last two take their values from the generated R.attr class, so
 * only those two track R. No field is final, so any code can reassign one and every later reader
 * sees the new value.
 */
package unnamed;

public abstract class AttrIds2 {

	/**
	 * The upper-case literals rise in value from A to O, and all of them lie above every
	 * lower-case literal.
	 */
	public static int attrUpperA = 0x7f0401df;
	public static int attrUpperB = 0x7f0402ae;
	public static int attrUpperC = 0x7f04035d;
	public static int attrUpperD = 0x7f04035e;
	public static int attrUpperE = 0x7f04042b;
	public static int attrUpperF = 0x7f040460;
	public static int attrUpperG = 0x7f040462;
	public static int attrUpperH = 0x7f04047e;
	public static int attrUpperI = 0x7f040487;
	public static int attrUpperJ = 0x7f0404c5;
	public static int attrUpperK = 0x7f040508;
	public static int attrUpperL = 0x7f040569;
	public static int attrUpperM = 0x7f04057e;
	public static int attrUpperN = 0x7f0405b0;
	public static int attrUpperO = 0x7f0405b1;

	/**
	 * The lower-case literals also rise in value from A to Z.
	 */
	public static int attrLowerA = 0x7f040004;
	public static int attrLowerB = 0x7f040005;
	public static int attrLowerC = 0x7f040007;
	public static int attrLowerD = 0x7f04000b;
	public static int attrLowerE = 0x7f04000c;
	public static int attrLowerF = 0x7f04001a;
	public static int attrLowerG = 0x7f04001e;
	public static int attrLowerH = 0x7f040021;
	public static int attrLowerI = 0x7f040022;
	public static int attrLowerJ = 0x7f04002e;
	public static int attrLowerK = 0x7f04002f;
	public static int attrLowerL = 0x7f040030;
	public static int attrLowerM = 0x7f040047;
	public static int attrLowerN = 0x7f0400a5;
	public static int attrLowerO = 0x7f0400ca;
	public static int attrLowerP = 0x7f0400d5;
	public static int attrLowerQ = 0x7f040111;
	public static int attrLowerR = 0x7f040113;
	public static int attrLowerS = 0x7f040117;
	public static int attrLowerT = 0x7f040118;
	public static int attrLowerU = 0x7f040119;
	public static int attrLowerV = 0x7f04011a;
	public static int attrLowerW = 0x7f040134;
	public static int attrLowerX = 0x7f04014c;
	public static int attrLowerY = 0x7f0401b7;
	public static int attrLowerZ = 0x7f0401d7;
    public static int actionBarStyle = R.attr.actionBarStyle;
    public static int popupTheme = R.attr.popupTheme;
}

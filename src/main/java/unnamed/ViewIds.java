package unnamed;

/**
 * Generated view ids. They are mutable statics and must match this build's resources.
 */
public abstract class ViewIds {

	public static int viewIdFirst = 0x7f090162;
	public static int viewIdSecond = 0x7f090211;
}

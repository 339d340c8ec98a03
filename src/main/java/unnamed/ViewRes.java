/*
 * Copies three R.id view identifiers into non-final static int fields.
 */
package unnamed;

public abstract class ViewRes {
    public static int viewSpacer = R.id.view_spacer;
    public static int viewTopbarSpacer = R.id.view_topbar_spacer;
    public static int resIdSecondary = R.id.resIdSecondary;
}

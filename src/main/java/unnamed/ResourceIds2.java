/*
 * Holds drawable resource ids in static fields that are not final, so any code can reassign them
 * at runtime. Each field starts as its R.drawable id.
 */
package unnamed;

public abstract class ResourceIds2 {
    public static int ICON_1 = R.drawable.close;
    public static int ICON_2 = R.drawable.ic_action_cancel;
    public static int ICON_3 = R.drawable.ic_action_confirm;
    public static int ICON_4 = R.drawable.corner_line_down_left_bold;
    public static int ICON_5 = R.drawable.corner_line_down_right_bold;
    public static int ICON_6 = R.drawable.corner_line_up_left_bold;
    public static int ICON_7 = R.drawable.corner_line_up_right_bold;
    public static int ICON_8 = R.drawable.ic_rfid_signature;
    public static int ICON_9 = R.drawable.ic_rfid_signature_low;
    public static int ICON_10 = R.drawable.round_battery_alert_red_24;
}

/*
 * Holds nine layout ids from the app's R as static ints for the account, mark, list and photo
 * browser screens. Being non-final, they are read at run time rather than inlined as constants.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class Layouts {

    public static int accountLogin = R.layout.account_login;
    public static int buttonRow = R.layout.button_row;
    public static int fragmentPhotoBrowser = R.layout.fragment_photo_browser;
    public static int groupRadioRow = R.layout.group_radio_row;
    public static int listItem = R.layout.list_item;
    public static int markEdit = R.layout.mark_edit;
    public static int sectionHeader = R.layout.section_header;
    public static int textInputRow = R.layout.text_input_row;
    public static int typeRadioRow = R.layout.type_radio_row;
}

/*
 * Listens for an action and reapplies the app theme through AppSettings.applyTheme each time
 * onAction fires.
 */
package unnamed;

public class ActionListener implements ActionCallback {

    public MainActivity host;

    public ActionListener(MainActivity host) {
        this.host = host;
    }

    @Override
    public void onAction() {
        AppSettings.applyTheme();
    }
}

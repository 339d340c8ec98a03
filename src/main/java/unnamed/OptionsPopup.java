package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup listing the export formats (MenuEntry), shown above the bottom navigation of the
 * mark and visible-peak lists. A tap hands the entry to the callback; when the callback handled
 * it, the popup closes.
 */
public class OptionsPopup extends PopupWindow {

    public interface PopupCallback {
        boolean onEntrySelected(MenuEntry menuEntry);
    }

    private PopupCallback callback;

    public OptionsPopup(Context context) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        for (final MenuEntry entry : MenuEntry.values()) {
            TextView row = new TextView(context);
            row.setText(entry.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEntryClicked(entry);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    public void setListener(PopupCallback callback) {
        setCallback(callback);
    }

    /**
     * Hands the entry to the callback, as a tap on its row does.
     */
    public boolean onEntryClicked(MenuEntry entry) {
        boolean handled = callback != null && callback.onEntrySelected(entry);
        if (handled && isShowing()) {
            dismiss();
        }
        return handled;
    }
}

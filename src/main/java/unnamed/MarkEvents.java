/*
 * Builds a mark editor as a ListView of typed rows. populateItems fills the adapter with header,
 * text-input, radio and delete rows. ItemAdapter.getView inflates one layout per row type and
 * stores the input widgets in the fragment's fields, which refreshPreview, saveMark and
 * confirmDelete read later. The mark is loaded from the markid argument before the rows are built,
 * so the rows can show its values. When no mark loads, the inputs stay blank, delete does nothing
 * and save only closes the editor.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;
import java.util.List;

import org.fennerex.base.jni.JniSettings;
import org.greenrobot.eventbus.EventBus;
import org.fennerex.base.parse.model.Mark;

/**
 * Edits one loaded Mark's name, group, type and elevation offset, with a tinted icon preview. Save
 * and delete each post a MarkChangedEvent and then close the editor with closeFragment(this).
 */
public class MarkEvents extends ToolbarFragment {

    /**
     * Preview image whose drawable and tint are recomputed from the checked group and type radios
     * each time a radio changes.
     */
    public ImageView icon;
    public RadioGroup groupRadios;
    public RadioGroup typeRadios;
    /**
     * These widget fields point at the most recently built row widgets; getView replaces them
     * whenever the row is rebuilt.
     */
    public EditText nameInput;
    public EditText elevationInput;
    public ItemAdapter adapter;
    /**
     * Stays null when markid is empty or Mark.load throws IllegalArgumentException; most actions
     * then skip the mark.
     */
    public Mark mark = null;

    public static MarkEvents newInstance() {
        return new MarkEvents();
    }

    /**
     * Posted on the default EventBus with the mark's object id after a save or after a confirmed
     * delete.
     */
    public class MarkChangedEvent {
        public final String markId;

        public MarkChangedEvent(String markId) {
            this.markId = markId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(Layouts.markEdit, container, false);
        MainActivity activity = (MainActivity) getActivity();

        ListView listView = layout.findViewById(ViewIds.list);

        Bundle arguments = getArguments();

        // getArguments must not be null here. A missing markid becomes the empty string, and no
        // load is attempted.
        String markId = arguments.getString("markid", "");
        TextView cancelView = layout.findViewById(ViewIds.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(MarkEvents.this);
            }
        });

        TextView okView = layout.findViewById(ViewIds.done);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick(MarkEvents.this);
            }
        });

        icon = layout.findViewById(ViewIds.icon);

        if (!markId.isEmpty()) {
            try {
                // A failed load is only logged, leaving mark null and the editor open with blank
                // fields.
                mark = Mark.load(activity.getNativeMain(), markId);
            } catch (IllegalArgumentException e) {
                Log.e("fennerex", "Cannot load mark " + markId);
            }
        }

        // The adapter wraps a new empty list that populateItems fills. populateItems ends with
        // refreshPreview, which needs icon to be looked up already, as it is above.
        adapter = new ItemAdapter(getContext(), Layouts.listItem, new ArrayList<>());
        listView.setAdapter(adapter);
        populateItems();
        return layout;
    }

    /**
     * The row kinds that getView dispatches on; each maps to one inflated layout.
     */
    public abstract class Row {
    }

    public class ResourceItem extends Row {
        public int resId;

        public ResourceItem(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return this.resId;
        }
    }

    public class NamedItem extends Row {
        public String name;

        public NamedItem(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    public class GroupItem extends Row {
        public String group;

        public GroupItem(String group) {
            this.group = group;
        }
    }

    /**
     * Stands for the mark-type radio row.
     */
    public class UnitItem extends Row {
        public UnitItem() {
        }
    }

    public class DeleteItem extends Row {
        public String name;
        public int titleId;

        public DeleteItem(String name, int titleId) {
            this.name = name;
            this.titleId = titleId;
        }
    }

    public class ItemAdapter extends ArrayAdapter {

        public List items;

        public ItemAdapter(Context c, int resId, List objects) {
            super(c, resId, objects);
            this.items = objects;
        }

        /**
         * Each known row type inflates a fresh layout and does not reuse convertView. So the
         * fragment's widget fields are swapped for the new widgets, and the old widget's text or
         * checked position is copied over. This keeps the user's edits when the list builds a row
         * again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Row row = (Row) super.getItem(position);

            if (row instanceof ResourceItem) {
                v = View.inflate(this.getContext(), Layouts.sectionHeader, null);
                TextView valueView = v.findViewById(ViewIds.headerText);
                if (valueView != null) {
                    valueView.setText(getString(((ResourceItem) row).getResId()));
                }
            } else if (row instanceof NamedItem) {
                v = View.inflate(this.getContext(), Layouts.textInputRow, null);
                String name = ((NamedItem) row).getName();
                // Comparison by identity matches because populateItems passes the literal
                // "elevoff", and equal string literals share one instance. Every other name,
                // including "name", is handled as the name input.
                if (name == "elevoff") {
                    EditText previousElevation = elevationInput;
                    elevationInput = v.findViewById(ViewIds.input);
                    if (elevationInput != null) {
                        if (mark != null) {
                            // A number input class without the signed flag, so the keyboard offers
                            // digits only.
                            elevationInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            int ele = mark.getElevationOffset();
                            // The stored offset is in meters. In imperial mode the field shows
                            // feet, and saveMark converts back.
                            if (JniSettings.distanceUnit() == AppSettings.DistanceUnit.imperial.getCode()) {
                                ele = UnitConverter.metersToFeet(ele);
                            }
                            // Text already typed into the previous widget takes priority over the
                            // mark's stored value.
                            elevationInput.setText(previousElevation != null ? previousElevation.getText().toString() : Integer.toString(ele));
                        }
                    }
                } else {
                    EditText previousName = nameInput;
                    nameInput = v.findViewById(ViewIds.input);
                    if (nameInput != null) {
                        if (mark != null) {
                            // The name field first shows getDisplayName, but saveMark compares the
                            // edited text against getName.
                            nameInput.setText(previousName != null ? previousName.getText().toString() : mark.getDisplayName());
                        }
                    }
                }
            } else if (row instanceof GroupItem) {
                v = View.inflate(this.getContext(), Layouts.groupRadioRow, null);
                // The checked position is read from the old group before the field is replaced by
                // the new one.
                int previousGroup = checkedIndex(groupRadios);
                groupRadios = v.findViewById(ViewIds.radioGroup);
                groupRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        onRadioChecked(MarkEvents.this);
                    }
                });
                // A prior selection is checked again at the same position; otherwise the mark's
                // group is applied. Either way the listener set just above fires and refreshes the
                // preview.
                if (previousGroup >= 0) {
                    ((AppCompatRadioButton) groupRadios.getChildAt(previousGroup)).setChecked(true);
                } else {
                    selectGroupRadioFromMark(MarkEvents.this);
                }
            } else if (row instanceof UnitItem) {
                v = View.inflate(this.getContext(), Layouts.typeRadioRow, null);
                // Same carry-over as the group row, applied to the type radios.
                int previousType = checkedIndex(typeRadios);
                typeRadios = v.findViewById(ViewIds.radioGroup);
                typeRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        onRadioChecked(MarkEvents.this);
                    }
                });
                if (previousType >= 0) {
                    ((AppCompatRadioButton) typeRadios.getChildAt(previousType)).setChecked(true);
                } else {
                    selectTypeRadioFromMark(MarkEvents.this);
                }
            } else if (row instanceof DeleteItem) {
                // The label comes from Strings.deleteMark directly; the row's own name and titleId
                // are not used.
                v = View.inflate(this.getContext(), Layouts.buttonRow, null);
                TextView deleteView = v.findViewById(ViewIds.button);
                if (deleteView != null) {
                    deleteView.setText(getString(Strings.deleteMark));
                    deleteView.setTextColor(Color.RED);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onDeleteClick(MarkEvents.this);
                        }
                    });
                }
            }

            return v;
        }

    }

    /** Position of the checked radio of a row built before, or -1 when there is none. */
    static int checkedIndex(RadioGroup radios) {
        return radios != null ? radios.indexOfChild(radios.findViewById(radios.getCheckedRadioButtonId())) : -1;
    }

    public static void onBackClick(MarkEvents fragment) {
        fragment.popBack();
    }

    public static void onDeleteClick(MarkEvents fragment) {
        fragment.confirmDelete();
    }

    public static void onSaveClick(MarkEvents fragment) {
        fragment.saveMark();
    }

    public static void onRadioChecked(MarkEvents fragment) {
        fragment.refreshPreview();
    }

    /**
     * The group picks the icon drawable, and the type picks the color resource used to tint it.
     * Before any radios exist, both fall back to the values at index 0.
     */
    public final void refreshPreview() {
        String group = getGroupValue();
        int icon_id = Mark.groupIconResId(group);
        int type = Mark.typeColorResId(getTypeValue());
        int tint = ContextCompat.getColor(getContext(), type);
        icon.setImageDrawable(DisplayUtil.tint(ContextCompat.getDrawable(getContext(), icon_id), tint));
        // Bold text for the checked group
        if (groupRadios != null) {
            for (int i = 0; i < groupRadios.getChildCount(); i++) {
                AppCompatRadioButton btn = (AppCompatRadioButton) groupRadios.getChildAt(i);
                btn.setTypeface(null, btn.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }

    public final void popBack() {
        ((MainActivity) getActivity()).closeFragment(this);
    }

    public final void confirmDelete() {
        MainActivity activity = (MainActivity) getActivity();
        if (mark != null) {
            // Confirming sets status 0 and saves, while saveMark sets status 1. The event and the
            // close happen only after the positive button is pressed.
            AlertDialog dialog = new AlertDialog.Builder(getContext(), ThemeIds.themeResId).create();
            dialog.setMessage(getString(Strings.deleteMarkMessage));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(Strings.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mark.setStatus(0);
                    mark.save(activity.getNativeMain());
                    EventBus.getDefault().post(new MarkChangedEvent(mark.getObjectId()));
                    activity.closeFragment(MarkEvents.this);
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(Strings.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // show can throw BadTokenException when the activity window is gone; the dialog is
            // then quietly skipped.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }

    /**
     * Static accessors let callers outside the instance read and replace the fragment's widget
     * fields and mark.
     */
    public static RadioGroup getTypeRadios(MarkEvents fragment) {
        return fragment.typeRadios;
    }

    public static RadioGroup getGroupRadios(MarkEvents fragment) {
        return fragment.groupRadios;
    }

    public static Mark getMark(MarkEvents fragment) {
        return fragment.mark;
    }

    public static void selectTypeRadioFromMark(MarkEvents fragment) {
        fragment.checkTypeRadio();
    }

    public static void selectGroupRadioFromMark(MarkEvents fragment) {
        fragment.checkGroupRadio();
    }

    public static EditText getNameInput(MarkEvents fragment) {
        return fragment.nameInput;
    }

    public static EditText getElevationInput(MarkEvents fragment) {
        return fragment.elevationInput;
    }

    public static void setTypeRadios(MarkEvents fragment, RadioGroup radioGroup) {
        fragment.typeRadios = radioGroup;
    }

    public static void setGroupRadios(MarkEvents fragment, RadioGroup radioGroup) {
        fragment.groupRadios = radioGroup;
    }

    public static void setNameInput(MarkEvents fragment, EditText nameInput) {
        fragment.nameInput = nameInput;
    }

    public static void setElevationInput(MarkEvents fragment, EditText elevationInput) {
        fragment.elevationInput = elevationInput;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The keyboard is hidden once the view is torn down, so it does not stay open over the
        // next screen.
        hideKeyboard();
    }

    /**
     * The index comes from Mark.typeIndex. If it is outside the radio count, getChildAt returns
     * null and setChecked throws NullPointerException.
     */
    public final void checkTypeRadio() {
        if (typeRadios != null && mark != null) {
            ((AppCompatRadioButton) typeRadios.getChildAt(Mark.typeIndex(mark.getType()))).setChecked(true);
        }
    }

    public final void checkGroupRadio() {
        if (groupRadios != null && mark != null) {
            ((AppCompatRadioButton) groupRadios.getChildAt(Mark.groupIndex(mark.getGroup()))).setChecked(true);
        }
    }

    /**
     * Returns Mark.typeAt for the first checked position. When nothing is checked or the row was
     * never built, it falls back to position 0.
     */
    public final String getTypeValue() {
        if (typeRadios != null) {
            for (int index = 0; index < typeRadios.getChildCount(); ++index) {
                AppCompatRadioButton button = (AppCompatRadioButton) typeRadios.getChildAt(index);
                if (button.isChecked()) {
                    return Mark.typeAt(index);
                }
            }
        }

        return Mark.typeAt(0);
    }

    /**
     * Same rule as getTypeValue, applied to groups through Mark.groupAt.
     */
    public final String getGroupValue() {
        if (groupRadios != null) {
            for (int index = 0; index < groupRadios.getChildCount(); ++index) {
                AppCompatRadioButton button = (AppCompatRadioButton) groupRadios.getChildAt(index);
                if (button.isChecked()) {
                    return Mark.groupAt(index);
                }
            }
        }

        return Mark.groupAt(0);
    }

    /**
     * Row order sets the screen: a header, then its control, for name, group, type, elevation
     * offset and delete.
     */
    public final void populateItems() {
        adapter.clear();
        adapter.add(new ResourceItem(Strings.nameHeader));
        adapter.add(new NamedItem("name"));
        adapter.add(new ResourceItem(Strings.groupHeader));
        adapter.add(new GroupItem("group"));
        adapter.add(new ResourceItem(Strings.typeHeader));
        adapter.add(new UnitItem());
        adapter.add(new ResourceItem(Strings.elevationOffsetHeader));
        adapter.add(new NamedItem("elevoff"));
        adapter.add(new ResourceItem(Strings.deleteHeader));
        adapter.add(new DeleteItem("delete", Strings.deleteMark));
        refreshPreview();
    }

    public final void saveMark() {
        MainActivity activity = (MainActivity) getActivity();
        String name = "";
        // If the name row was never built, the name read stays empty.
        if (nameInput != null) {
            name = nameInput.getText().toString();
        }

        if (mark != null) {
            // setName is skipped when the text already equals getName.
            if (!mark.getName().equals(name)) {
                mark.setName(name);
            }
            mark.setGroup(getGroupValue());
            mark.setType(getTypeValue());
            if (elevationInput != null) {
                String ele = elevationInput.getText().toString();
                int eleInt = 0;
                try {
                    // Empty or unparsable text counts as 0.
                    eleInt = Integer.parseInt(ele);
                } catch (NumberFormatException ignored) {
                }
                // In imperial mode, 100 typed becomes feetToMeters(100) before the cap is applied.
                if (JniSettings.distanceUnit() == AppSettings.DistanceUnit.imperial.getCode()) {
                    eleInt = UnitConverter.feetToMeters(eleInt);
                }
                // The cap is applied after conversion, so 20000 is in meters. No lower bound is
                // applied.
                if (eleInt > 20000) {
                    eleInt = 20000;
                }
                mark.setElevationOffset(eleInt);
            }
            mark.setStatus(1);
            mark.save(activity.getNativeMain());
            EventBus.getDefault().post(new MarkChangedEvent(mark.getObjectId()));
        }
        // The editor closes whether or not a mark was loaded.
        activity.closeFragment(this);
    }

}

/*
 * Moves a mark between the Parse object store and the native JniMain mark store, with both keyed
 * by the Parse objectId. fromJni reads each native field into a new Mark, and pushTo and pushBasic
 * write the fields back. The Parse-backed fields live in keyed values, while source and index are
 * plain Java fields that neither push method sends. The static helpers convert type and color
 * names, and unknown names fall back to index 0. The screens name these differently: a mark's
 * group is one of typeNames (GROUPS, groupAt, groupIndex) and its type is its color name (typeAt,
 * typeIndex); load/find read a mark through fromJni, and save/saveTo write it through pushBasic.
 */
package org.fennerex.base.parse.model;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.Locale;

import org.fennerex.base.jni.JniMain;
import org.fennerex.base.jni.JniSettings;

import unnamed.AppSettings;
import unnamed.MarkIcons;
import unnamed.MarkLabels;
import unnamed.ResourceIds;
import unnamed.UnitConverter;

@ParseClassName("Mark")
public class Mark extends ParseObject {
    /**
     * source and index are plain fields, not Parse keys, so they exist only in this Java object
     * and are never pushed to the native store.
     */
    public String source;
    public int index;

    /**
     * A name's array position is its stored index: typeIndexOf and typeName convert between the
     * two, and index 0 is the fallback for unknown values.
     */
    public static final String[] typeNames = new String[]{"favorite", "star", "bookmark", "home"};
    public static final String[] colorNames = new String[]{"black", "pink", "yellow", "green", "blue"};
    /**
     * The groups a mark list shows, in header order: the names of typeNames, each with its icon
     * (toMarkIcon) and title (toMarkLabel). A mark's "type" is its color name.
     */
    public static final String[] GROUPS = typeNames;
    /**
     * Runs parallel to colorNames, so colorResourceFor can index it with the result of
     * colorIndexOf.
     */
    public static final int[] colorResIds = new int[]{ResourceIds.markBlack, ResourceIds.markPink, ResourceIds.markYellow, ResourceIds.markGreen, ResourceIds.markBlue};

    public Mark() {
        super();
    }

    public Mark(String name) {
        setName(name);
    }

    /**
     * typeName must be non-null, since equals is called on it; names outside typeNames get
     * MarkIcons.defaultIcon.
     */
    public static int toMarkIcon(String typeName) {
        if (typeName.equals(typeNames[0]))
            return MarkIcons.favorite;
        else if (typeName.equals(typeNames[1]))
            return MarkIcons.star;
        else if (typeName.equals(typeNames[2]))
            return MarkIcons.bookmark;
        else if (typeName.equals(typeNames[3]))
            return MarkIcons.home;
        return MarkIcons.defaultIcon;
    }

    /**
     * Matches names the same way as toMarkIcon, but an unknown name returns 0 instead of a default
     * label.
     */
    public static int toMarkLabel(String typeName) {
        if (typeName.equals(typeNames[0]))
            return MarkLabels.favorite;
        else if (typeName.equals(typeNames[1]))
            return MarkLabels.star;
        else if (typeName.equals(typeNames[2]))
            return MarkLabels.bookmark;
        else if (typeName.equals(typeNames[3]))
            return MarkLabels.home;
        return 0;
    }

    /**
     * A null or unknown name returns 0, the black slot; e.g. colorResourceFor("green") gives index
     * 3 and markGreen, while "red" gives markBlack.
     */
    public static int colorIndexOf(String colorName) {
        for (int i = 0; i < colorNames.length; i++)
            if (colorNames[i].equals(colorName))
                return i;
        return 0;
    }

    public static int colorResourceFor(String colorName) {
        return colorResIds[colorIndexOf(colorName)];
    }

    public static int typeIndexOf(String typeName) {
        for (int i = 0; i < typeNames.length; i++)
            if (typeNames[i].equals(typeName))
                return i;
        return 0;
    }

    /**
     * Any index outside 1 to length-1 maps to the first name, and index 0 takes that branch with
     * the same result, so colorName(7) is "black".
     */
    public static String colorName(int index) {
        if ((index <= 0) || (index >= colorNames.length))
            return colorNames[0];

        return colorNames[index];
    }

    /**
     * Uses the same bounds handling as colorName: typeName(2) is "bookmark", and typeName(4) falls
     * back to "favorite".
     */
    public static String typeName(int index) {
        if ((index <= 0) || (index >= typeNames.length))
            return typeNames[0];

        return typeNames[index];
    }

    public static Mark fromJni(JniMain jni, String locObjectId) {
        // Returns null when the native store has no mark for this id, or when its latitude is
        // outside ±90 or its longitude outside ±180; the second case is logged with the id.
        if (!jni.hasMark(locObjectId))
            return null;

        double locLatitude = jni.getMarkLatitude(locObjectId);
        double locLongitude = jni.getMarkLongitude(locObjectId);
        if ((locLatitude < -90.) || (locLatitude > 90.) || (locLongitude < -180.) || (locLongitude > 180.)) {
            Log.w("fennerex", "mark " + locObjectId + ": invalid position " + locLatitude + "/" + locLongitude);
            return null;
        }

        // The native id is reused as the Parse objectId, so both stores stay keyed alike.
        Mark result = new Mark();
        result.setObjectId(locObjectId);
        result.setDbId(jni.getMarkDbId(locObjectId));
        result.setActive(jni.activateMark(locObjectId));
        result.setLocation(new ParseGeoPoint(locLatitude, locLongitude));
        result.setSource(jni.getMarkSource(locObjectId));
        result.setGroup(jni.getMarkGroup(locObjectId));
        result.setColor(jni.getMarkColor(locObjectId));
        result.setIndex(jni.getMarkIndex(locObjectId));
        result.setName(jni.getMarkName(locObjectId));
        result.setEditedName(jni.getMarkEditedName(locObjectId));
        result.setElevationOffset(jni.getMarkElevationOffset(locObjectId));
        return result;
    }

    /**
     * Sends every Parse-backed field plus the creation and update times as Date.toString text, so
     * both timestamps and the location must be set.
     */
    public void pushTo(JniMain jni) {
        jni.createOrUpdateMark(getObjectId(),
                getDbId(),
                getActive(),
                getLocation().getLatitude(),
                getLocation().getLongitude(),
                getGroup(),
                getColor(),
                getName(),
                getEditedName(),
                getElevationOffset(),
                getCreatedAt().toString(),
                getUpdatedAt().toString()
        );
    }
    /**
     * Sends the same fields as pushTo through updateMark, but without the timestamps.
     */
    public void pushBasic(JniMain jni) {
        jni.saveMark(getObjectId(),
                getDbId(),
                getActive(),
                getLocation().getLatitude(),
                getLocation().getLongitude(),
                getGroup(),
                getColor(),
                getName(),
                getEditedName(),
                getElevationOffset()
        );
    }

    @Override
    public String toString() {
        // Locale.US keeps a dot as the decimal mark, and the coordinates print to two decimals,
        // e.g. 46.5581 prints as 46.56.
        return String.format(Locale.US, "%s, %d, %.2f/%.2f, %s %s %s %s %d", getObjectId(), getDbId(), getLocation().getLatitude(), getLocation().getLongitude(), getGroup(), getColor(), getName(), getEditedName(), getElevationOffset());
    }

    public int getActive() {
        return getInt("active");
    }

    public void setActive(int value) {
        put("active", value);
    }

    public int getDbId() {
        return getInt("dbid");
    }

    public void setDbId(int value) {
        put("dbid", value);
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint("location");
    }

    public void setLocation(ParseGeoPoint value) {
        put("location", value);
    }

    public String getGroup() {
        return getString("group");
    }

    public void setGroup(String value) {
        put("group", value);
    }

    public String getColor() {
        return getString("color");
    }

    public void setColor(String value) {
        put("color", value);
    }

    public String getName() {
        return getString("name");
    }

    public void setName(String value) {
        put("name", value);
    }

    public String getEditedName() {
        return getString("editedname");
    }

    public void setEditedName(String value) {
        put("editedname", value);
    }

    public String getDisplayName() {
        // The edited name wins when it is non-empty; e.g. name "Peak A" with editedname "" shows
        // "Peak A".
        return (!getEditedName().isEmpty()) ? getEditedName() : getName();
    }

    public int getElevationOffset() {
        return getInt("elevoff");
    }

    public void setElevationOffset(int value) {
        put("elevoff", value);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Registers this subclass with Parse, which refuses to build a Mark before that.
     */
    static {
        ParseObject.registerSubclass(Mark.class);
    }

    /**
     * The mark with this id from the native store, or null when there is none (see fromJni).
     */
    public static Mark load(JniMain jni, String markId) {
        return fromJni(jni, markId);
    }

    public static Mark find(JniMain jni, String markId) {
        return fromJni(jni, markId);
    }

    /**
     * Writes the mark back to the native store (see pushBasic).
     */
    public void save(JniMain jni) {
        pushBasic(jni);
    }

    public void saveTo(JniMain jni) {
        pushBasic(jni);
    }

    /**
     * The status is the "active" value: 0 for a removed mark, 1 for a saved one.
     */
    public int getStatus() {
        return getActive();
    }

    public int getState() {
        return getActive();
    }

    public void setStatus(int status) {
        setActive(status);
    }

    public boolean isActive() {
        return getActive() > 0;
    }

    /**
     * The type of a mark is its color name (colorNames).
     */
    public String getType() {
        return getColor();
    }

    public void setType(String type) {
        setColor(type);
    }

    public static String typeAt(int index) {
        return colorName(index);
    }

    public static int typeIndex(String type) {
        return colorIndexOf(type);
    }

    public static int typeColorResId(String type) {
        return colorResourceFor(type);
    }

    public static String groupAt(int index) {
        return typeName(index);
    }

    public static int groupIndex(String group) {
        return typeIndexOf(group);
    }

    public static int groupIconResId(String group) {
        return toMarkIcon(group);
    }

    public static int groupTitleResource(String group) {
        return toMarkLabel(group);
    }

    /**
     * The icon of the mark's group; getIconId is 0 when the group is none of GROUPS.
     */
    public int getIconId() {
        String group = getGroup();
        for (String name : GROUPS)
            if (name.equals(group))
                return toMarkIcon(name);
        return 0;
    }

    public String getIconName() {
        return getGroup();
    }

    public String getSymbol() {
        return getGroup();
    }

    public String getIconType() {
        return getGroup();
    }

    public static int iconResource(String group) {
        return toMarkIcon(group == null ? "" : group);
    }

    public static int getSymbolResource(String group) {
        return iconResource(group);
    }

    public static int getIconResource(String group) {
        return iconResource(group);
    }

    /**
     * The elevation offset as shown in the list, in the native distance unit: "" for no offset,
     * else e.g. "+30 m" or "+98 ft".
     */
    public String getElevationText() {
        int offset = getElevationOffset();
        if (offset == 0)
            return "";
        if (JniSettings.distanceUnit() == AppSettings.DistanceUnit.imperial.getCode())
            return String.format(Locale.US, "%+d ft", UnitConverter.metersToFeet(offset));
        return String.format(Locale.US, "%+d m", offset);
    }
}

/*
 * Maps view state sets to sizes read from an XML selector resource, in the manner of a state list:
 * each item gives a state spec and a size, either whole pixels or a fraction of a maximum.
 * createFromResource opens the resource and, if its root tag is selector, parseItems reads each
 * item and calls addState, which appends to the parallel stateSpecs and states arrays.
 * resolveState returns the first entry whose spec matches a state set, trying the wildcard set
 * next and defaultState last. Dimension.resolve and resolveMaxSize turn sizes into pixels against
 * a given maximum.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StateSelector {
    /**
     * Set by the first item added and again by any later item with an empty spec, so the last such
     * item wins.
     */
    public StateItem defaultState;
    /**
     * stateSpecs and states are parallel; only the first stateCount slots are used, and both grow
     * by 10 when full.
     */
    public int[][] stateSpecs = new int[10][];
    public StateItem[] states = new StateItem[10];
    public int stateCount = 0;

    public static class StateItem {
        public Dimension dimension;

        public StateItem(Dimension dimension) {
            this.dimension = dimension;
        }
    }

    public static class Dimension {
        public float value;
        public Unit unit;

        public Dimension(Unit unit, float value) {
            this.unit = unit;
            this.value = value;
        }

        /**
         * PERCENT holds a fraction, so 0.5 against max 800 gives 400; PIXELS ignores max; any
         * other unit, including null, gives 0.
         */
        public int resolve(int max) {
            if (this.unit == Unit.PERCENT) {
                return (int) (this.value * max);
            }
            if (this.unit == Unit.PIXELS) {
                return (int) this.value;
            }
            return 0;
        }
    }

    public enum Unit {
        PERCENT,
        PIXELS;

        public static Unit[] all() {
            return new Unit[]{PERCENT, PIXELS};
        }
    }

    public static StateSelector createFromResource(Context context, TypedArray arr, int index) {
        // Returns null when the attribute holds no resource or one whose type is not xml.
        int resid = arr.getResourceId(index, 0);
        if (resid == 0 || !context.getResources().getResourceTypeName(resid).equals("xml")) {
            return null;
        }
        try {
            XmlResourceParser parser = context.getResources().getXml(resid);
            StateSelector state;
            try {
                state = new StateSelector();
                AttributeSet attributes = Xml.asAttributeSet(parser);
                int type;
                // Skips to the first START_TAG (2), or stops at END_DOCUMENT (1).
                do {
                    type = parser.next();
                } while (type != 2 && type != 1);
                if (type != 2) {
                    throw new XmlPullParserException("No start tag found");
                }
                String name = parser.getName();
                // A root tag other than selector yields an empty StateSelector rather than null.
                if (name.equals("selector")) {
                    state.parseItems(context, parser, attributes, context.getTheme());
                }
            } catch (Throwable error) {
                if (parser != null) {
                    try {
                        parser.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            parser.close();
            return state;
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    public final void addState(int[] stateSet, StateItem item) {
        int count = this.stateCount;
        if (count == 0 || stateSet.length == 0) {
            this.defaultState = item;
        }
        if (count >= this.stateSpecs.length) {
            growArrays(count, count + 10);
        }
        int[][] specs = this.stateSpecs;
        int next = this.stateCount;
        specs[next] = stateSet;
        this.states[next] = item;
        this.stateCount = next + 1;
    }

    /**
     * Starts at -max, so with no states the result is -max. Example: max 1000 with states 200px
     * and 0.3 gives max(-1000, 200) = 200, then max(200, 300) = 300.
     */
    public int resolveMaxSize(int max) {
        int maxSize = -max;
        for (int i = 0; i < this.stateCount; i++) {
            Dimension dim = this.states[i].dimension;
            if (dim.unit == Unit.PIXELS) {
                maxSize = (int) Math.max(maxSize, dim.value);
            } else if (dim.unit == Unit.PERCENT) {
                maxSize = (int) Math.max(maxSize, max * dim.value);
            }
        }
        return maxSize;
    }

    public final Dimension parseDimension(TypedArray arr, int index, Dimension defaultValue) {
        TypedValue v = arr.peekValue(index);
        if (v == null) {
            return defaultValue;
        }
        // Type 5 is TYPE_DIMENSION, rounded to whole pixels for the current display; type 6 is
        // TYPE_FRACTION, read with base 1 so 50% becomes 0.5. Anything else gives defaultValue.
        if (v.type == 5) {
            return new Dimension(Unit.PIXELS, TypedValue.complexToDimensionPixelSize(v.data, arr.getResources().getDisplayMetrics()));
        }
        if (v.type == 6) {
            return new Dimension(Unit.PERCENT, v.getFraction(1.0f, 1.0f));
        }
        return defaultValue;
    }

    public StateItem resolveState(int[] stateSet) {
        int idx = indexOfState(stateSet);
        if (idx < 0) {
            idx = indexOfState(StateSet.WILD_CARD);
        }
        if (idx < 0) {
            return this.defaultState;
        }
        return this.states[idx];
    }

    public final void growArrays(int oldSize, int newSize) {
        int[][] oldSpecs = this.stateSpecs;
        int[][] newStateSpecs = new int[newSize][];
        System.arraycopy(oldSpecs, 0, newStateSpecs, 0, oldSize);
        this.stateSpecs = newStateSpecs;
        StateItem[] oldStates = this.states;
        StateItem[] newStates = new StateItem[newSize];
        System.arraycopy(oldStates, 0, newStates, 0, oldSize);
        this.states = newStates;
    }

    /**
     * The first match wins, so item order in the XML sets priority.
     */
    public final int indexOfState(int[] stateSet) {
        int[][] stateSpecs = this.stateSpecs;
        for (int i = 0; i < this.stateCount; i++) {
            if (StateSet.stateSetMatches(stateSpecs[i], stateSet)) {
                return i;
            }
        }
        return -1;
    }

    public final void parseItems(Context context, XmlPullParser parser, AttributeSet attributes, Resources.Theme theme) throws IOException, XmlPullParserException {
        // Depth of the selector's direct children; items at that depth or shallower are read.
        int depth = parser.getDepth() + 1;
        while (true) {
            int type = parser.next();
            if (type == 1) {
                return;
            }
            int currentDepth = parser.getDepth();
            // An end tag shallower than item depth closes the selector and ends parsing.
            if (currentDepth < depth && type == 3) {
                return;
            }
            if (type == 2 && currentDepth <= depth && parser.getName().equals("item")) {
                Resources res = context.getResources();
                // With a theme, attribute references are resolved through it; without one, raw
                // resource attributes are read.
                TypedArray curAttrs = theme == null ? res.obtainAttributes(attributes, ResourceIds5.stateSizeItem) : theme.obtainStyledAttributes(attributes, ResourceIds5.stateSizeItem, 0, 0);
                Dimension dimension = parseDimension(curAttrs, ResourceIds5.stateSizeItem_size, null);
                curAttrs.recycle();
                int numAttrs = attributes.getAttributeCount();
                int[] stateSpec = new int[numAttrs];
                int stateSpecIndex = 0;
                for (int i = 0; i < numAttrs; i++) {
                    int stateResId = attributes.getAttributeNameResource(i);
                    // The size attribute itself is not part of the state spec
                    if (stateResId != ResourceIds4.stateSizeAttr) {
                        // Each other attribute becomes its state id, negated when the value is
                        // false, so state_pressed="false" stores the negative id.
                        stateSpec[stateSpecIndex] = attributes.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
                        stateSpecIndex++;
                    }
                }
                // trimStateSet drops the unused tail left when the size attribute was skipped.
                addState(StateSet.trimStateSet(stateSpec, stateSpecIndex), new StateItem(dimension));
            }
        }
    }
}

/*
 * Holds a width and height and parses them from text containing "w=<int>&h=<int>"; toString
 * formats them as "width/height".
 */
package unnamed;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntSize {
    public int height;
    public static Pattern sizeIPattern = null;
    public int width;

    public IntSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public static IntSize parse(String sizeIinput) {
        // The pattern is compiled on the first parse and reused afterwards.
        if (sizeIPattern == null) {
            sizeIPattern = Pattern.compile("w=(-?\\d+)&h=(-?\\d+)");
        }
        // find() accepts the pair anywhere in the input, so "x?w=640&h=-1" yields 640/-1; no match
        // gives null.
        Matcher m = sizeIPattern.matcher(sizeIinput);
        if (!m.find() || m.group(1) == null || m.group(2) == null) {
            return null;
        }
        // A value too large for int makes parseInt throw; that is logged and null returned.
        try {
            int w = Integer.parseInt(m.group(1));
            int h = Integer.parseInt(m.group(2));
            return new IntSize(w, h);
        } catch (NumberFormatException e) {
            Log.w("summitview", "SizeI parsing error: " + sizeIinput + " " + e.getLocalizedMessage());
            return null;
        }
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        return this.width + "/" + this.height;
    }
}

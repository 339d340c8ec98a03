/*
 * Appends one element to an Appendable, converting it by the first rule that applies: the
 * transform's result if a transform is given, the element itself if null or a CharSequence, a
 * Character as one char, otherwise toString().
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import java.io.IOException;

public abstract class AppendableUtils {
    public static void appendElement(Appendable $this$appendElement, Object element, Function1 transform) throws IOException {
        if (transform != null) {
            $this$appendElement.append((CharSequence) (transform.invoke(element)));
        } else if (element == null || element instanceof CharSequence) {
            $this$appendElement.append((CharSequence) element);
        } else if (element instanceof Character) {
            $this$appendElement.append(((Character) element).charValue());
        } else {
            $this$appendElement.append(element.toString());
        }
    }
}

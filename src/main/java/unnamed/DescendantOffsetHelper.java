/*
 * Maps a descendant view's bounds into the coordinates of an ancestor ViewGroup, including each
 * view's scroll, position and transform matrix. getMatrixToAncestor builds one Matrix by recursing
 * up the parent chain. getDescendantRectInternal applies that matrix to the rectangle and rounds
 * the result back to integers. The Matrix and RectF are cached per thread through ThreadLocal, so
 * repeated calls on one thread allocate nothing.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class DescendantOffsetHelper {
    public static final ThreadLocal matrixLocal = new ThreadLocal();
    public static final ThreadLocal rectFLocal = new ThreadLocal();

    public static void getDescendantRect(ViewGroup parent, View parent2, Rect out) {
        out.set(0, 0, parent2.getWidth(), parent2.getHeight());
        getDescendantRectInternal(parent, parent2, out);
    }

    /**
     * Recursion first reaches the view just below the ancestor, so the pre-translations stack from
     * the outermost level down to this view. At each level the parent's scroll is subtracted, then
     * the view's left and top and any non-identity matrix are applied. If the ancestor never
     * appears, recursion stops at the first parent that is not a View.
     */
    public static void getMatrixToAncestor(ViewParent viewParent, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View && parent != viewParent) {
            View parentView = (View) parent;
            getMatrixToAncestor(viewParent, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }

    public static void getDescendantRectInternal(ViewGroup parent, View parent2, Rect out) {
        ThreadLocal threadLocal = matrixLocal;
        // The cached matrix is reset before reuse because getMatrixToAncestor only pre-multiplies
        // onto whatever it already holds.
        Matrix matrix = (Matrix) threadLocal.get();
        if (matrix == null) {
            matrix = new Matrix();
            threadLocal.set(matrix);
        } else {
            matrix.reset();
        }

        getMatrixToAncestor(parent, parent2, matrix);
        ThreadLocal rectFLocal = DescendantOffsetHelper.rectFLocal;
        RectF rectF = (RectF) rectFLocal.get();
        if (rectF == null) {
            rectF = new RectF();
            rectFLocal.set(rectF);
        }

        rectF.set(out);
        matrix.mapRect(rectF);
        // Adding 0.5 before the int cast rounds positive coordinates to the nearest whole pixel:
        // 10.4 gives 10 and 10.6 gives 11.
        out.set(
                (int) (rectF.left
                        + 0.5f), (int) (rectF.top
                        + 0.5f), (int) (rectF.right
                        + 0.5f), (int) (rectF.bottom
                        + 0.5f));
    }
}

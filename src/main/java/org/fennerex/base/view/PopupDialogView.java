/*
 * A vertical LinearLayout that paints itself as a rounded panel, with an optional triangular notch
 * on one side and a gradient header band. It then lays out an inflated header layout followed by a
 * padded RelativeLayout that holds the body layout. Constructors store the notch position before
 * calling init, so the padding and the gradient height reflect it. init builds the paints,
 * inflates the header and adds the content container; inflateContent then fills that container.
 * draw computes the panel rectangle from the notch side, traces the outline and header paths, and
 * paints them beneath the children.
 */
package org.fennerex.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.fennerex.area.alps.R;
import org.fennerex.base.Dimens;

public class PopupDialogView extends LinearLayout {

    public PopupDialogView(final Context context) {

        super(context);


        // No body is inflated here, and the notch stays at its NotchPositionNone initializer,
        // which has already run once super returns.
        init(context, R.layout.popupdialogheader);

    }

    public PopupDialogView(final Context context, final int bodyLayout) {

        super(context);

        init(context, R.layout.popupdialogheader);
        inflateContent(context, bodyLayout);
    }

    public PopupDialogView(final Context context, final int bodyLayout, final int headerLayout, final PopupNotchPosition notchPosition) {

        super(context);

        // This must come before init, because init reads notchPosition for the gradient end and
        // for applyPadding.
        this.notchPosition = notchPosition;
        init(context, headerLayout);
        inflateContent(context, bodyLayout);
    }


    public PopupDialogView(final Context context, final int bodyLayout, final PopupNotchPosition notchPosition) {

        // Same as the full constructor, but with the default header layout.
        this(context, bodyLayout, R.layout.popupdialogheader, notchPosition);
    }

    public PopupDialogView(final Context context, final AttributeSet attrs) {

        super(context, attrs);


        init(context, R.layout.popupdialogheader);

    }

    public PopupDialogView(final Context context, final AttributeSet attrs, final int bodyLayout, int headerLayout, final PopupNotchPosition notchPosition) {

        super(context, attrs);

        this.notchPosition = notchPosition;
        init(context, headerLayout);
        inflateContent(context, bodyLayout);


    }

    public PopupDialogView(final Context context, final AttributeSet attrs, final int bodyLayout, final PopupNotchPosition notchPosition) {

        this(context, attrs, bodyLayout, R.layout.popupdialogheader, notchPosition);
    }

    private final int backgroundColor = Color.argb(255, 250, 250, 250);
    private final int strokeColor = Color.argb(255, 128, 128, 128);
    private final int gradientStartColor = Color.argb(255, 246, 246, 246);
    private final int gradientEndColor = Color.argb(255, 240, 240, 240);
    private final int borderColor = Color.argb(255, 204, 204, 204);
    private Paint fillPaint, strokePaint, gradientPaint, borderPaint;
    private PopupNotchPosition notchPosition = PopupNotchPosition.NotchPositionNone;
    /**
     * These are static, so each instance's init overwrites them for all instances.
     */
    private static int notchPadding, borderPadding, contentPadding;
    private RelativeLayout contentLayout;
    private static float notchInset, borderInset, headerHeight;
    /**
     * This is the distance from the panel rectangle's left edge (top or bottom notch) or top edge
     * (left or right notch) to the notch tip. It is multiplied by Dimens.notchScale when drawn.
     */
    private float notchOffset;
    private View contentView;
    private ImageButton closeButton;
    private TextView headerText;

    private void inflateContent(final Context context, int bodyLayout) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Because a root is passed, the body is attached to contentLayout, and inflate returns
        // that root container.
        contentView = inflater.inflate(bodyLayout, contentLayout);
    }

    private void init(final Context context, final int headerLayout) {

        Resources resources = context.getResources();
        // Pixel sizes follow screen density. For example, at density 2 the border padding is 2 px,
        // the content padding 20 px, the header 68 px high and the notch offset 80 px.
        float scaleFactor = resources.getDisplayMetrics().density;

        notchInset = Dimens.notchSize;
        borderInset = 1 * scaleFactor;
        notchPadding = (int) (Dimens.notchSize);
        borderPadding = (int) (1 * scaleFactor);
        contentPadding = (int) (10 * scaleFactor);

        headerHeight = 34 * scaleFactor;
        notchOffset = 40 * scaleFactor;

        fillPaint = new Paint();
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(Dimens.borderStrokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        gradientPaint = new Paint();
        // With a top notch, the gradient is stretched over the notch depth as well as the header.
        // MIRROR tiling reflects it beyond endHeight.
        float endHeight = headerHeight + (notchPosition == PopupNotchPosition.NotchPositionTop ? Dimens.notchSize : 0);
        gradientPaint.setShader(new LinearGradient(0, 0, 0, endHeight, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR));
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(Dimens.borderStrokeWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);


        this.setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The header is inflated first, so it sits above the content container added at the end of
        // init.
        inflater.inflate(headerLayout, this);
        setGravity(Gravity.CENTER);
        // A LinearLayout normally skips its own drawing. Clearing this flag lets the framework
        // call the draw override below.
        setWillNotDraw(false);
        applyPadding();
        // These ids must exist in the header layout that was passed in. Otherwise the getters
        // return null.
        headerText = (TextView) findViewById(R.id.HeaderTextView);
        closeButton = (ImageButton) findViewById(R.id.CloseButton);

        contentLayout = new RelativeLayout(context);
        contentLayout.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        addView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    private void applyPadding() {
        // The notch side gets padding equal to notchSize and every other side 1 dp, so the
        // children stay clear of the triangle.
        setPadding(notchPosition == PopupNotchPosition.NotchPositionLeft ? notchPadding : borderPadding, notchPosition == PopupNotchPosition.NotchPositionTop ? notchPadding : borderPadding, notchPosition == PopupNotchPosition.NotchPositionRight ? notchPadding : borderPadding, notchPosition == PopupNotchPosition.NotchPositionBottom ? notchPadding : borderPadding);

    }

    public final ImageButton getCloseButton() {
        return closeButton;
    }

    public final TextView getHeaderText() {
        return headerText;
    }

    @Override
    public void draw(final Canvas canvas) {

        // The notch side is inset by the notch size, so the triangle, drawn outward from the
        // rectangle, still fits inside the view's bounds.
        RectF rect = new RectF(notchPosition == PopupNotchPosition.NotchPositionLeft ? notchInset : borderInset, notchPosition == PopupNotchPosition.NotchPositionTop ? notchInset : borderInset, getWidth() - (notchPosition == PopupNotchPosition.NotchPositionRight ? notchInset : borderInset), getHeight() - (notchPosition == PopupNotchPosition.NotchPositionBottom ? notchInset : borderInset));

        float radius = Dimens.cornerRadius;
        float offset = notchOffset * Dimens.notchScale;
        float notchSize = Dimens.notchSize;

        // outline of the whole popup with the notch on the chosen side
        Path path = new Path();
        // The outline starts on the left edge under the top-left corner and runs clockwise. Each
        // arcTo joins the previous point with a straight line before drawing its corner.
        path.moveTo(rect.left, rect.top + radius);
        path.arcTo(new RectF(rect.left, rect.top, rect.left + radius * 2, rect.top + radius * 2), 180f, 90f);
        if (notchPosition == PopupNotchPosition.NotchPositionTop) {
            // For example, with rect.left 10, offset 40 and notchSize 8, the base runs from x 42
            // to x 58 and the tip points up to (50, top − 8).
            float xPos = rect.left + offset;
            path.lineTo(xPos - notchSize, rect.top);
            path.lineTo(xPos, rect.top - notchSize);
            path.lineTo(xPos + notchSize, rect.top);
        }
        path.arcTo(new RectF(rect.right - radius * 2, rect.top, rect.right, rect.top + radius * 2), 270f, 90f);
        if (notchPosition == PopupNotchPosition.NotchPositionRight) {
            float yPos = rect.top + offset;
            path.lineTo(rect.right, yPos - notchSize);
            path.lineTo(rect.right + notchSize, yPos);
            path.lineTo(rect.right, yPos + notchSize);
        }
        path.arcTo(new RectF(rect.right - radius * 2, rect.bottom - radius * 2, rect.right, rect.bottom), 0f, 90f);
        if (notchPosition == PopupNotchPosition.NotchPositionBottom) {
            float xPos = rect.left + offset;
            // The path is heading leftward along the bottom edge here, so the base points are
            // taken in descending x.
            path.lineTo(xPos + notchSize, rect.bottom);
            path.lineTo(xPos, rect.bottom + notchSize);
            path.lineTo(xPos - notchSize, rect.bottom);
        }
        path.arcTo(new RectF(rect.left, rect.bottom - radius * 2, rect.left + radius * 2, rect.bottom), 90f, 90f);
        if (notchPosition == PopupNotchPosition.NotchPositionLeft) {
            float yPos = rect.top + offset;
            path.lineTo(rect.left, yPos + notchSize);
            path.lineTo(rect.left - notchSize, yPos);
            path.lineTo(rect.left, yPos - notchSize);
        }
        path.lineTo(rect.left, rect.top + radius);

        // header area: top edge with its notch, cut off at the header height
        Path pathHeader = new Path();
        pathHeader.moveTo(rect.left, rect.top + radius);
        pathHeader.arcTo(new RectF(rect.left, rect.top, rect.left + radius * 2, rect.top + radius * 2), 180f, 90f);
        if (notchPosition == PopupNotchPosition.NotchPositionTop) {
            float xPos = rect.left + offset;
            pathHeader.lineTo(xPos - notchSize, rect.top);
            pathHeader.lineTo(xPos, rect.top - notchSize);
            pathHeader.lineTo(xPos + notchSize, rect.top);
        }
        pathHeader.arcTo(new RectF(rect.right - radius * 2, rect.top, rect.right, rect.top + radius * 2), 270f, 90f);
        // The header's bottom edge is straight, headerHeight below the rectangle's top. A top
        // notch is included in the header shape.
        pathHeader.lineTo(rect.right, rect.top + headerHeight);
        pathHeader.lineTo(rect.left, rect.top + headerHeight);
        pathHeader.lineTo(rect.left, rect.top + radius);

        // Paint order matters: body fill first, then the header gradient and its border over it,
        // then the outer stroke on top. super.draw comes last so the children appear above the
        // background.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(pathHeader, gradientPaint);
        canvas.drawPath(pathHeader, borderPaint);
        canvas.drawPath(path, strokePaint);
        super.draw(canvas);

    }

    public void setNotchOffset(float offset)
    {
        // The offset is in pixels before scaling by Dimens.notchScale, measured as described for
        // notchOffset.
        notchOffset = offset;
        invalidate();
    }

    public void setNotchPosition(PopupNotchPosition position)
    {
        notchPosition = position;
        // The padding must be reapplied so the children move away from the new notch side.
        applyPadding();
        invalidate();
    }

    /**
     * NotchPositionNone draws no triangle and pads every side by the 1 dp border.
     */
    public enum PopupNotchPosition {
        NotchPositionNone,
        NotchPositionTop,
        NotchPositionRight,
        NotchPositionBottom,
        NotchPositionLeft
    }

}

package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Loads the button drawable and tint of a {@link CompoundButton} from styled attributes and
 * applies the tint list and tint mode to its button drawable.
 */
public class CompoundButtonHelper {
  public ColorStateList buttonTintList = null;
  public PorterDuff.Mode buttonTintMode = null;
  /**
   * These flags record that a setter was called, so a null tint list or mode that was set on
   * purpose is still applied, while a helper whose setters were never called leaves the drawable
   * untouched.
   */
  public boolean hasButtonTint = false;
  public boolean hasButtonTintMode = false;
  public final CompoundButton button;
  /**
   * Toggled by skipOrApply so that only every other call applies the tint.
   */
  public boolean skipNextApply;

  public CompoundButtonHelper(CompoundButton button) {
    this.button = button;
  }

  /**
   * Reads the button drawable, tint and tint mode from the CompoundButton styleable, after saving
   * the attribute data on the view; the typed array is recycled in finally even when a lookup
   * throws.
   */
  public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    androidx.appcompat.widget.TintTypedArray a =
        androidx.appcompat.widget.TintTypedArray.obtainStyledAttributes(button.getContext(), attrs, R.styleable.CompoundButton, defStyleAttr, 0);
    androidx.core.view.ViewCompat.saveAttributeDataForStyleable(
        button,
        button.getContext(),
        R.styleable.CompoundButton,
        attrs,
        a.getWrappedTypeArray(),
        defStyleAttr,
        0);
    try {
      // A non-zero android:button resource is tried first. If it cannot be loaded, is zero or is
      // absent, a non-zero buttonCompat resource is used instead. When neither gives a non-zero
      // id, the button keeps its current drawable.
      if (a.hasValue(R.styleable.CompoundButton_android_button)) {
        int resourceId = a.getResourceId(R.styleable.CompoundButton_android_button, 0);
        if (resourceId != 0) {
          try {
            button.setButtonDrawable(ResourceCompat.getDrawable(button.getContext(), resourceId));
          } catch (Resources.NotFoundException unused) {
            if (a.hasValue(R.styleable.CompoundButton_buttonCompat)) {
              resourceId = a.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
              if (resourceId != 0) {
                button.setButtonDrawable(
                    ResourceCompat.getDrawable(button.getContext(), resourceId));
              }
            }
          }
        } else if (a.hasValue(R.styleable.CompoundButton_buttonCompat)) {
          resourceId = a.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
          if (resourceId != 0) {
            button.setButtonDrawable(ResourceCompat.getDrawable(button.getContext(), resourceId));
          }
        }
      } else if (a.hasValue(R.styleable.CompoundButton_buttonCompat)) {
        int resourceId = a.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
        if (resourceId != 0) {
          button.setButtonDrawable(ResourceCompat.getDrawable(button.getContext(), resourceId));
        }
      }

      if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
        CompoundButtonTint.setButtonTintList(button, a.getColorStateList(R.styleable.CompoundButton_buttonTint));
      }

      if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
        CompoundButtonTint.setButtonTintMode(
            button,
            androidx.appcompat.widget.DrawableUtils.parseTintMode(a.getInt(R.styleable.CompoundButton_buttonTintMode, -1), null));
      }
    } finally {
      a.recycle();
    }
  }

  /** Alternately skips and applies the button tint. */
  public void skipOrApply() {
    // Starting from false, the first, second and third calls apply, skip and apply the tint.
    if (skipNextApply) {
      skipNextApply = false;
    } else {
      skipNextApply = true;
      applyButtonTint();
    }
  }

  public void applyButtonTint() {
    Drawable buttonDrawable = CompoundButtonTint.getButtonDrawable(button);
    // Does nothing when there is no drawable or when neither setter has been called.
    if (buttonDrawable != null && (hasButtonTint || hasButtonTintMode)) {
      // mutate keeps the tint from reaching other users of the same drawable resource.
      buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();

      if (hasButtonTint) {
        DrawableCompat.setTintList(buttonDrawable, buttonTintList);
      }

      if (hasButtonTintMode) {
        DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
      }

      // The drawable (or one of its children) may not have been
      // stateful before applying the tint, so let's try again.
      if (buttonDrawable.isStateful()) {
        buttonDrawable.setState(button.getDrawableState());
      }
      // The wrapped drawable may be a different object from the one the button holds, so it is set
      // back on the button.
      button.setButtonDrawable(buttonDrawable);
    }
  }

  public ColorStateList getButtonTintList() {
    return this.buttonTintList;
  }

  public PorterDuff.Mode getButtonTintMode() {
    return this.buttonTintMode;
  }

  /**
   * Marks the tint as set even when it is null, then applies it at once to the current drawable.
   */
  public void setButtonTintList(ColorStateList tint) {
    this.buttonTintList = tint;
    this.hasButtonTint = true;

    applyButtonTint();
  }

  public void setButtonTintMode(PorterDuff.Mode tintMode) {
    this.buttonTintMode = tintMode;
    this.hasButtonTintMode = true;

    applyButtonTint();
  }
}

/*
 * Holds the settings of a polyline. It starts from defaults (width 10, black stroke, visible,
 * neither geodesic nor clickable) or from the full constructor, and the chainable setters change
 * it. writeToParcel writes the settings as numbered safe-parcel fields 2 to 12, and CREATOR is a
 * ShapeOptionsCreator.
 */
package unnamed;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions extends AbstractSafeParcelable {

  public static final Parcelable.Creator<PolylineOptions> CREATOR = new ShapeOptionsCreator();
  /**
   * The points and holes references are final, but the lists stay mutable, and add appends to
   * points.
   */
  public final List points;
  public final List holes;
  public float strokeWidth = 10;
  public int strokeColor = Color.BLACK;
  /**
   * fillColor has no initializer, so it is 0 unless the full constructor sets it.
   */
  public int fillColor;
  public int jointType = 0;
  /**
   * pattern stays null by default, so writeToParcel writes a null list as field 12.
   */
  public List pattern = null;
  public float zIndex = 0;
  public boolean visible = true;
  public boolean geodesic = false;
  public boolean clickable = false;

  public PolylineOptions() {
    this.points = new ArrayList<>();
    this.holes = new ArrayList<>();
  }

  
  /**
   * Stores the given list references as they are. fillColor and pattern come last, and geodesic
   * comes before clickable, so arguments must follow this order.
   */
  public PolylineOptions(List points, List holes, float strokeWidth, int strokeColor,
      int jointType, float zIndex, boolean visible, boolean geodesic, boolean clickable,
      int fillColor, List pattern) {
    this.points = points;
    this.holes = holes;
    this.strokeWidth = strokeWidth;
    this.strokeColor = strokeColor;
    this.jointType = jointType;
    this.zIndex = zIndex;
    this.visible = visible;
    this.clickable = clickable;
    this.geodesic = geodesic;
    this.fillColor = fillColor;
    this.pattern = pattern;
  }

  
  /**
   * Appends in call order, so add(a).add(b) leaves points as [a, b].
   */
  public PolylineOptions add(LatLng... points) {
      Checks.checkNotNull(points, "points must not be null.");
      this.points.addAll(Arrays.asList(points));
      return this;
  }

  public PolylineOptions setJointType(int type) {
      this.jointType = type;
      return this;
  }

  public int getJointType() {
      return jointType;
  }

  /**
   * Returns the live list, so changes a caller makes to it change these options.
   */
  public List getPoints() {
      return points;
  }

  public int getStrokeColor() {
      return strokeColor;
  }

  public int getFillColor() {
      return fillColor;
  }

  public List getPattern() {
      return pattern;
  }

  public float getStrokeWidth() {
      return strokeWidth;
  }

  public float getZIndex() {
      return zIndex;
  }

  /**
   * Returns true if this polyline is clickable, and false otherwise. The default value is false.
   */
  public boolean isClickable() {
      return clickable;
  }

  public boolean isGeodesic() {
      return geodesic;
  }

  public boolean isVisible() {
      return visible;
  }

  
  public PolylineOptions setStrokeColor(int color) {
    this.strokeColor = color;
    return this;
  }

  public PolylineOptions setStrokeWidth(float width) {
    this.strokeWidth = width;
    return this;
  }

  public PolylineOptions setZIndex(float zIndex) {
    this.zIndex = zIndex;
    return this;
  }

  /**
   * Field numbers must match what the reader expects, and field 1 is not written. points and
   * pattern use writeTypedList, while holes uses writeList.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    int start = ParcelWriter.beginObjectHeader(out);
    ParcelWriter.writeTypedList(out, 2, getPoints(), false);
    ParcelWriter.writeList(out, 3, holes, false);
    ParcelWriter.writeFloat(out, 4, getStrokeWidth());
    ParcelWriter.writeInt(out, 5, getStrokeColor());
    ParcelWriter.writeInt(out, 6, getJointType());
    ParcelWriter.writeFloat(out, 7, getZIndex());
    ParcelWriter.writeBoolean(out, 8, isVisible());
    ParcelWriter.writeBoolean(out, 9, isGeodesic());
    ParcelWriter.writeBoolean(out, 10, isClickable());
    ParcelWriter.writeInt(out, 11, getFillColor());
    ParcelWriter.writeTypedList(out, 12, getPattern(), false);
    ParcelWriter.finishObjectHeader(out, start);
  }

}

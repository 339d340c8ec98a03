/*
 * Keeps a view's outline in step with a shape model and its mask bounds. The constructor installs
 * an outline provider that sets a round rect from maskBounds and cornerRadius. updateClip
 * recomputes the radius, decides whether outline clipping applies, then switches the view's
 * outline clipping and invalidates either the outline or the whole view. applyEdgeInsets may move
 * one edge of maskBounds and overwrite cornerRadius, so it must run after computeCornerRadius.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ShapeOutlineHelper extends ShapeOutline {

   public boolean needsFallback;
   public float cornerRadius;

   public ShapeOutlineHelper(View view) {
      this.needsFallback = false;
      this.cornerRadius = 0.0F;
      this.setupOutlineProvider(view);
   }

   @Override
   public void updateClip(View view) {
      this.cornerRadius = this.computeCornerRadius();
      // Because of short-circuit evaluation, applyEdgeInsets runs only when isCircularShape is
      // false, and only then can it change maskBounds and cornerRadius.
      this.needsFallback = this.isCircularShape() || this.applyEdgeInsets();
      // Outline clipping is on exactly when needsFallback is true and forceFallback is false.
      view.setClipToOutline(!this.usesFallbackClip());
      if (this.usesFallbackClip()) {
         view.invalidate();
      } else {
         view.invalidateOutline();
      }
   }

   @Override
   public boolean usesFallbackClip() {
      // True when neither check matched or forceFallback is set; updateClip then leaves outline
      // clipping off and redraws the whole view instead.
      return !this.needsFallback || forceFallback;
   }

   public final float computeCornerRadius() {
      // Zero when the model or the bounds are null.
      return this.shapeModel != null && this.maskBounds != null ? this.shapeModel.f.a(this.maskBounds) : 0.0F;
   }

   public final boolean isCircularShape() {
      return !this.maskBounds.isEmpty() && this.shapeModel != null ? this.shapeModel.D(this.maskBounds) : false;
   }

   // Extends the bounds past an edge whose two corners are zero so a round rect outline fits.
   public final boolean applyEdgeInsets()   {
      if (this.maskBounds.isEmpty() || this.shapeModel == null) return false;
      sx1 cachedShapeAppearance = this.shapeModel;
      if (!offsetEdgeBounds) return false;
      if (cachedShapeAppearance.D(this.maskBounds)) return false;
      if (!ShapeOutlineHelper.hasCornerTreatmentsOnly(this.shapeModel)) return false;
      float topLeft = this.shapeModel.z().a(this.maskBounds);
      float topRight = this.shapeModel.B().a(this.maskBounds);
      float bottomLeft = this.shapeModel.r().a(this.maskBounds);
      float bottomRight = this.shapeModel.t().a(this.maskBounds);
      // Example: with bounds 0,0,100,50, topLeft and bottomLeft of 0 and both right values 8, the
      // first case matches, so left becomes -8 and the radius 8.
      if (topLeft == 0.0F && bottomLeft == 0.0F && topRight == bottomRight) {
         this.maskBounds.set(this.maskBounds.left - topRight, this.maskBounds.top, this.maskBounds.right, this.maskBounds.bottom);
         this.cornerRadius = topRight;
      } else if (topLeft == 0.0F && topRight == 0.0F && bottomLeft == bottomRight){
         this.maskBounds.set(this.maskBounds.left, this.maskBounds.top - bottomLeft, this.maskBounds.right, this.maskBounds.bottom);
         this.cornerRadius = bottomLeft;
      } else if (topRight == 0.0F && bottomRight == 0.0F && topLeft == bottomLeft){
         this.maskBounds.set(this.maskBounds.left, this.maskBounds.top, this.maskBounds.right + topLeft, this.maskBounds.bottom);
         this.cornerRadius = topLeft;
      } else if (bottomLeft == 0.0F && bottomRight == 0.0F && topLeft == topRight){
         this.maskBounds.set(this.maskBounds.left, this.maskBounds.top, this.maskBounds.right, this.maskBounds.bottom + topLeft);
         this.cornerRadius = topLeft;
      } else {
         return false;
      }
      return true;
   }

   private void setupOutlineProvider(View view) {
      view.setOutlineProvider(new ViewOutlineProvider() {
         @Override
         public void getOutline(View target, Outline outline) {
            // Without a model, or with empty bounds, the outline is left untouched. The int casts
            // truncate, so 10.7 becomes 10.
            if (shapeModel != null && !maskBounds.isEmpty()) {
               RectF bounds = maskBounds;
               outline.setRoundRect(
                  (int)bounds.left,
                  (int)bounds.top,
                  (int)bounds.right,
                  (int)bounds.bottom,
                  cornerRadius);
            }
         }
      });

   }

   /**
    * True only when the values from y, A, q and s are all it1 instances.
    */
   public static boolean hasCornerTreatmentsOnly(sx1 model) {
      return model.y() instanceof it1
         && model.A() instanceof it1
         && model.q() instanceof it1
         && model.s() instanceof it1;
   }
}

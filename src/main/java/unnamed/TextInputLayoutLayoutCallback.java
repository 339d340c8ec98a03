/*
 * Callback that hands each StaticLayout.Builder it is given, together with the stored
 * TextInputLayout, to the static TextInputLayout.b; it holds no other state.
 */
package unnamed;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputLayoutLayoutCallback implements StaticLayoutCallback {
   public final com.google.android.material.textfield.TextInputLayout textInputLayout;

   public TextInputLayoutLayoutCallback(com.google.android.material.textfield.TextInputLayout textInputLayout) {
      this.textInputLayout = textInputLayout;
   }

   @Override
   public final void configure(android.text.StaticLayout.Builder builder) {
      TextInputLayout.b(this.textInputLayout, builder);
   }
}

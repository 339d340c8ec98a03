/*
 * Holds a TextInputLayout. On applyBuilder it passes that layout, together with the given
 * StaticLayout.Builder, to TextInputLayout.b.
 */
package unnamed;

import android.text.StaticLayout;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputLayoutBuilderCallback implements StaticLayoutConfigurer {
    public final TextInputLayout textInputLayout;
    public TextInputLayoutBuilderCallback(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public final void applyBuilder(StaticLayout.Builder builder) {
        TextInputLayout.b(this.textInputLayout, builder);
    }
}

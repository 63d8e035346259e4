/*
 * Contract for an input editor: listeners, reset, enabling with optional animation, content and
 * focus checks, sizing, and access to its EditText.
 */
package app.input;

import android.view.View;
import android.widget.EditText;

public interface InputEditor {
    void setClickListener(View.OnClickListener listener);

    void reset();

    void setEnabledState(boolean enabled, boolean animate);

    void setFocusListener(View.OnFocusChangeListener listener);

    boolean hasContent();

    void requestFocusInput();

    void setLayout(boolean expanded, int width, int height);

    EditText getEditText();
}

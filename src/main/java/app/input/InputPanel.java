/*
 * Contract for a panel that switches modes, finds its views, shows or lays out panels from item
 * lists, and exposes its touch and input parts.
 */
package app.input;

import android.view.View;

import java.util.List;

public interface InputPanel {
    void setPanelMode(int mode);

    View findPanelView(int id);

    void showPanel(int panelType, int width, int height, int offset, List items, int position, boolean animated, boolean visible, boolean resetInput);

    void updateLayout(List items, int position, float offset);

    TouchInterceptor getResetActionImpl();

    InputEditor getInputActionImpl();
}

// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, an Android
// Gradle plugin artifact the registry does not serve): the type every generated binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

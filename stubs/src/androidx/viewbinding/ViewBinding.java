// Stand-in for androidx.databinding:viewbinding (not served by any registry): balloon 1.4.0's
// generated binding classes implement this interface, so it must be present at run time.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}

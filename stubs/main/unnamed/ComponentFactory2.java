/*
 * Stand-in for Adyen checkout 3.x's ActionComponentProvider (base; the served 3.8.3 AARs are built on the old
 * support library and cannot run with AndroidX here), as unnamed/ComponentViewModelProvider names it: it
 * gives a fragment's or an activity's component for a configuration.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface ComponentFactory2<ComponentT> {

    ComponentT getForFragment(Fragment fragment, BaseParams configuration);

    ComponentT getForActivity(FragmentActivity activity, BaseParams configuration);
}

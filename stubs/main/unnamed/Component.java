/*
 * Stand-in for Adyen checkout 3.x's ActionComponentViewModel (base; the served 3.8.3 AARs are built on the old
 * support library and cannot run with AndroidX here), as unnamed/ComponentViewModelProvider names it: a view
 * model type only.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

public abstract class Component<ConfigurationT extends BaseParams> extends ViewModel {
}

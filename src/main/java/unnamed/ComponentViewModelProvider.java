/*
 * Hands out a component that lives as an AndroidX ViewModel scoped to a fragment or an activity.
 * Each getter builds a ComponentViewModelFactory from the host's Application, the configuration
 * class and the given configuration, then asks ViewModelProviders for an instance of
 * componentClass. The host must already be attached to its Application, or requireApplication
 * throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

public class ComponentViewModelProvider<ConfigurationT extends BaseParams, ComponentT extends Component<ConfigurationT>>
    implements ComponentFactory2<ComponentT> {

  public final Class<ComponentT> componentClass;
  public final Class<ConfigurationT> configurationClass;

  public ComponentViewModelProvider(Class<ComponentT> componentClass,
      Class<ConfigurationT> configurationClass) {
    this(componentClass, configurationClass, false);
  }

  public ComponentViewModelProvider(Class<ComponentT> componentClass,
      Class<ConfigurationT> configurationClass, boolean isCloningComponent) {
    this.componentClass = componentClass;
    this.configurationClass = configurationClass;
  }

  /**
   * Throws IllegalStateException when the activity is null, as with a detached fragment, or when
   * it has no Application yet.
   */
  public static Application requireApplication(Activity activity) {
    if (activity != null) {
      Application application = activity.getApplication();
      if (application != null) {
        return application;
      }
    }
    throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.");
  }

  @Override public ComponentT getForFragment(Fragment fragment, BaseParams configuration) {
    ComponentViewModelFactory factory =
        new ComponentViewModelFactory(requireApplication(fragment.getActivity()), configurationClass,
            (ConfigurationT) configuration);
    // ViewModelProviders returns the instance already stored for this fragment and class if there
    // is one, so the factory, and with it this configuration, is only used on the first request.
    return ViewModelProviders.of(fragment, factory).get(componentClass);
  }

  @Override public ComponentT getForActivity(FragmentActivity activity, BaseParams configuration) {
    ComponentViewModelFactory factory =
        new ComponentViewModelFactory(requireApplication(activity), configurationClass, (ConfigurationT) configuration);
    // As with fragments, the scope is the activity, so fragments that ask through their activity
    // share one instance.
    return ViewModelProviders.of(activity, factory).get(componentClass);
  }
}

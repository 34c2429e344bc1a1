package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * Exposes the dispatcher used to route back-press events.
 */
public interface PersonalDataHost extends LifecycleOwner {

  /**
   * Returns the dispatcher that back-press callbacks for this host register with.
   */
  OnBackPressedDispatcher getOnBackPressedDispatcher();
}

/*
 * Stand-in for an Adyen checkout 3.x payment component (the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here) that unnamed/PaymentViewModelProvider names PaymentViewModel:
 * a view model type only.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

public abstract class PaymentViewModel extends ViewModel {
}

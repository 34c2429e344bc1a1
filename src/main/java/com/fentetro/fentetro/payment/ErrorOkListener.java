package com.fentetro.fentetro.payment;

import unnamed.PaymentMethodAdapter;
import unnamed.bs;

/**
 * OK on the checkout error: clears the method selection in both lists without reloading the vault.
 */
public class ErrorOkListener implements bs.c {
    public final PaymentResultReceiver receiver;

    public ErrorOkListener(PaymentResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void a(bs dialog) {
        dialog.h();
        PaymentMethodAdapter.selectedPosition = -1;
        receiver.activity.paymentAdapter.refresh();
        receiver.activity.paymentAdapter2.refresh();
    }
}

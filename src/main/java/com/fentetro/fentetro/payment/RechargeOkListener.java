package com.fentetro.fentetro.payment;

import unnamed.PaymentMethodAdapter;
import unnamed.bs;

/**
 * OK on the recharge dialog: clears the method selection in both lists and reloads the vault,
 * reselecting when save was true.
 */
public class RechargeOkListener implements bs.c {
    public final PaymentResultReceiver receiver;

    public RechargeOkListener(PaymentResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void a(bs dialog) {
        dialog.h();
        PaymentMethodAdapter.selectedPosition = -1;
        receiver.activity.paymentAdapter.refresh();
        receiver.activity.paymentAdapter2.refresh();
        receiver.activity.fetchVault(receiver.save);
    }
}

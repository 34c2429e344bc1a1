/*
 * Both call methods share the waiting flag and resultPayload. Each call sets the flag, posts its
 * request and loops until onMessageEvent, on the main thread, stores the payload and clears the
 * flag. parseResult then turns the payload into a CallResult. Results only arrive between the
 * registration in onCreate and the unregistration in onDestroy.
 */
package com.fentetro.fentetro.payment;

import android.util.Log;

import com.adyen.checkout.dropin.service.CallResult;
import com.adyen.checkout.dropin.service.DropInService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AdyenPaymentEvent;
import unnamed.AdyenResultEvent;

/**
 * Bridges drop-in calls to the rest of the app through the event bus. Each call posts its request
 * as an AdyenPaymentEvent and returns only once an AdyenResultEvent payload has arrived.
 */
public class DropInServiceAdyen extends DropInService {

    /**
     * volatile so the main-thread write in onMessageEvent is seen by the looping call thread.
     */
    private volatile Boolean waiting = true;
    private String resultPayload;

    @Override
    public CallResult makeDetailsCall(JSONObject actionComponentData) {
        Log.d("makeDetailsCall", actionComponentData.toString());
        // Reset before posting so a payload left from an earlier call cannot end this wait at
        // once.
        waiting = true;
        EventBus.getDefault().post(new AdyenPaymentEvent(actionComponentData.toString()));
        while (waiting){}
        Log.d("makeDetailsCall", resultPayload);
        return parseResult(resultPayload);
    }

    @Override
    public CallResult makePaymentsCall(final JSONObject paymentComponentData) {
        Log.d("makePaymentsCall", paymentComponentData.toString());
        waiting = true;
        EventBus.getDefault().post(new AdyenPaymentEvent(paymentComponentData.toString()));
        Log.d("makePaymentsCallEventBus", paymentComponentData.toString());
        while (waiting){
        }
        Log.d("makePaymentsCallEnd", resultPayload);
        return parseResult(resultPayload);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * As a sticky subscriber it still gets a result posted before registration. Removing the
     * sticky event after reading it keeps the next call from receiving it again.
     */
    @Subscribe(sticky=true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdyenResultEvent event) {
        Log.d("Ricevuto", event.payload);
        resultPayload = event.payload;
        waiting = false;
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A payload {"resultCode":"Done"} gives FINISHED with "Done". A payload with a non-empty
     * "action" gives ACTION carrying that value as text. Text that cannot be parsed gives ERROR.
     */
    private CallResult parseResult(final String result){
        Log.d("callCheckout", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String action = jsonObject.optString("action", "");
            if (action.isEmpty()){
                return new CallResult(CallResult.ResultType.FINISHED, jsonObject.optString("resultCode", ""));
            }
            return new CallResult(CallResult.ResultType.ACTION, jsonObject.getString("action"));
        } catch (Exception e) {
            return new CallResult(CallResult.ResultType.ERROR, "Error");
        }
    }
}

/*
 * Stand-in for Adyen checkout 3.x's DropInConfiguration (the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here). Only what the app calls: the environment, the card settings
 * (the tree's own copy of Adyen's CardConfiguration, unnamed/CardConfiguration), the app's service that makes
 * the calls and the intent that receives the result.
 */
package com.adyen.checkout.dropin;

import android.content.Context;
import android.content.Intent;

import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.dropin.service.DropInService;

import unnamed.CardConfiguration;

public class DropInConfiguration {

    public final Environment environment;
    public final CardConfiguration cardConfiguration;
    public final Class<? extends DropInService> serviceClass;
    public final Intent resultHandlerIntent;

    DropInConfiguration(Builder builder) {
        environment = builder.environment;
        cardConfiguration = builder.cardConfiguration;
        serviceClass = builder.serviceClass;
        resultHandlerIntent = builder.resultHandlerIntent;
    }

    public static class Builder {
        private Environment environment = Environment.TEST;
        private CardConfiguration cardConfiguration;
        private final Class<? extends DropInService> serviceClass;
        private Intent resultHandlerIntent;

        public Builder(Context context, Intent resultHandlerIntent, Class<? extends DropInService> serviceClass) {
            this.resultHandlerIntent = resultHandlerIntent;
            this.serviceClass = serviceClass;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder addCardConfiguration(CardConfiguration cardConfiguration) {
            this.cardConfiguration = cardConfiguration;
            return this;
        }

        public Builder setResultHandlerIntent(Intent resultHandlerIntent) {
            this.resultHandlerIntent = resultHandlerIntent;
            return this;
        }

        public DropInConfiguration build() {
            return new DropInConfiguration(this);
        }
    }
}

/*
 * Application entry point that initializes the SDK at startup and then publishes a new Provider
 * and Reporter into AppState.
 */
package com.example.rightrepair;

import android.app.Application;
import android.content.Context;

import unnamed.AppState;
import unnamed.Provider;
import unnamed.Reporter;
import unnamed.SdkInitializer;

public final class RightRepairCustomerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Context applicationContext = this.getApplicationContext();
        applicationContext.getClass();
        Context initContext = applicationContext.getApplicationContext();
        initContext.getClass();
        // SDK initialization finishes before the provider and reporter are created.
        SdkInitializer.initialize(initContext, "", false);
        Context applicationContext2 = this.getApplicationContext();
        applicationContext2.getClass();
        Context appContext = applicationContext2.getApplicationContext();
        Provider provider = new Provider(appContext, 7);
        Reporter reporter = new Reporter(16, appContext);
        // Both objects are assigned while holding AppState.lock, so they are set as one step under
        // that lock.
        synchronized (AppState.lock) {
            AppState.provider = provider;
            AppState.reporter = reporter;
        }
    }
}

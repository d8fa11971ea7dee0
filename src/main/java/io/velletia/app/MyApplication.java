/*
 * Application subclass whose onCreate sets a store name on the Metrix SDK at startup.
 */
package io.velletia.app;

import android.app.Application;

import ir.metrix.Metrix;

public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        Metrix.setStore("Baazar");

    }
}

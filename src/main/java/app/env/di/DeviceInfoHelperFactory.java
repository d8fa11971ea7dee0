/*
 * Dagger factory that builds a new DeviceInfoHelper on each get from the Context and
 * TelephonyManager providers. Neither provider is read until get runs, and the component wraps
 * this factory in DoubleCheck to keep a single instance.
 */
package app.env.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoHelperFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<TelephonyManager> telephonyManagerProvider;

  public DeviceInfoHelperFactory(final Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public Object get() {
    return new DeviceInfoHelper(contextProvider.get(), telephonyManagerProvider.get());
  }
}

/*
 * Dagger factory that builds a new NetworkInfoHelper on each get from the current Context and
 * TelephonyManager providers. Nothing is resolved before get is called, and DoubleCheck in the
 * component keeps the first result for later calls.
 */
package app.env.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkInfoHelperFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<TelephonyManager> telephonyManagerProvider;

  public NetworkInfoHelperFactory(final Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public Object get() {
    return new NetworkInfoHelper(contextProvider.get(), telephonyManagerProvider.get());
  }
}

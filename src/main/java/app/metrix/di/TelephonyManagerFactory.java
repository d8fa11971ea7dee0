package app.metrix.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Looks the telephony service up on every get(); it is null on a device without one.
 */
public final class TelephonyManagerFactory implements Factory<TelephonyManager> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public TelephonyManagerFactory(final AppModule module, final Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    return (TelephonyManager) contextProvider.get().getSystemService(Context.TELEPHONY_SERVICE);
  }
}

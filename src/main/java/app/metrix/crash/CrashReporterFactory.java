/*
 * Dagger factory that creates a new CrashReporter on every get(), from the Context and
 * MetrixConfig its two providers return at that call.
 */
package app.metrix.crash;

import android.content.Context;

import app.injection.MetrixConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CrashReporterFactory implements Factory<CrashReporter> {
  public final Provider<Context> contextProvider;

  public final Provider<MetrixConfig> metrixConfigProvider;

  /**
   * The constructor only stores the providers and fetches nothing.
   */
  public CrashReporterFactory(Provider<Context> contextProvider,
      Provider<MetrixConfig> metrixConfigProvider) {
    this.contextProvider = contextProvider;
    this.metrixConfigProvider = metrixConfigProvider;
  }

  @Override
  public CrashReporter get() {
    return new CrashReporter(contextProvider.get(), metrixConfigProvider.get());
  }
}

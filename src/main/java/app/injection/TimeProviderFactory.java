/*
 * Dagger factory for TimeProvider. Separate instances all use the time_offset key in the
 * same-named preferences file, so they share one stored offset.
 */
package app.injection;

import app.env.di.MetrixStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new TimeProvider from preferences.
 */
public final class TimeProviderFactory implements Factory<TimeProvider> {
  public final Provider<MetrixStorage> preferencesProvider;

  public TimeProviderFactory(Provider<MetrixStorage> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TimeProvider get() {
    return new TimeProvider(preferencesProvider.get());
  }
}

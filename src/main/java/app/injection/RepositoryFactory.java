package app.injection;

import app.env.di.PreferenceStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies a TimeProvider, not a repository; each get() builds a new one from preferences.
 */
public final class RepositoryFactory implements Factory<TimeProvider> {
  public final Provider<PreferenceStorage> preferencesProvider;

  public RepositoryFactory(Provider<PreferenceStorage> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TimeProvider get() {
    return new TimeProvider(preferencesProvider.get());
  }
}

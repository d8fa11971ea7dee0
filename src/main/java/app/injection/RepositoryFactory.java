package app.injection;

import app.env.di.MetrixStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies a TimeProvider, not a repository; each get() builds a new one from preferences.
 */
public final class RepositoryFactory implements Factory<TimeProvider> {
  public final Provider<MetrixStorage> preferencesProvider;

  public RepositoryFactory(Provider<MetrixStorage> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TimeProvider get() {
    return new TimeProvider(preferencesProvider.get());
  }
}

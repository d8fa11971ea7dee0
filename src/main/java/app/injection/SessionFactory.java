package app.injection;

import app.api.ApiClientProvider;
import app.env.di.MetrixStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new MetrixConfig and fetches all three providers again. Argument order must match
 * MetrixConfig's constructor: store, client provider, preferences.
 */
public final class SessionFactory implements Factory<MetrixConfig> {
  public final Provider<MetrixLifecycle> storeProvider;

  public final Provider<ApiClientProvider> configProvider;

  public final Provider<MetrixStorage> preferencesProvider;

  public SessionFactory(Provider<MetrixLifecycle> storeProvider,
      Provider<ApiClientProvider> configProvider, Provider<MetrixStorage> preferencesProvider) {
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MetrixConfig get() {
    return new MetrixConfig(storeProvider.get(), configProvider.get(), preferencesProvider.get());
  }
}

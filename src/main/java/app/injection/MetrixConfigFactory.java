package app.injection;

import app.api.ApiClientProvider;
import app.env.di.MetrixStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new MetrixConfig and fetches all three providers again. Argument order must match
 * MetrixConfig's constructor: lifecycle, client provider, preferences.
 */
public final class MetrixConfigFactory implements Factory<MetrixConfig> {
  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<ApiClientProvider> apiClientProvider;

  public final Provider<MetrixStorage> preferencesProvider;

  public MetrixConfigFactory(Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<ApiClientProvider> apiClientProvider, Provider<MetrixStorage> preferencesProvider) {
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.apiClientProvider = apiClientProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MetrixConfig get() {
    return new MetrixConfig(metrixLifecycleProvider.get(), apiClientProvider.get(), preferencesProvider.get());
  }
}

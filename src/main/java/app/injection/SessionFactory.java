package app.injection;

import app.api.ApiClientProvider;
import app.env.di.PreferenceStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new Session and fetches all three providers again. Argument order must match
 * Session's constructor: store, client provider, preferences.
 */
public final class SessionFactory implements Factory<Session> {
  public final Provider<SessionStore> storeProvider;

  public final Provider<ApiClientProvider> configProvider;

  public final Provider<PreferenceStorage> preferencesProvider;

  public SessionFactory(Provider<SessionStore> storeProvider,
      Provider<ApiClientProvider> configProvider, Provider<PreferenceStorage> preferencesProvider) {
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Session get() {
    return new Session(storeProvider.get(), configProvider.get(), preferencesProvider.get());
  }
}

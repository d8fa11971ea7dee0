/*
 * Dagger factory for DeeplinkHandler. Each get() asks the session id, API client, Context and
 * storage providers for an instance and passes them to a new DeeplinkHandler in that order.
 */
package app.metrix;

import android.content.Context;

import app.api.ApiClientProvider;
import app.attribution.DeeplinkHandler;
import app.env.di.MetrixStorage;
import app.metrix.session.SessionIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeeplinkLauncherFactory implements Factory<DeeplinkHandler> {
  public final Provider<SessionIdProvider> sessionIdProvider;

  public final Provider<ApiClientProvider> apiClientProvider;

  public final Provider<Context> contextProvider;

  public final Provider<MetrixStorage> metrixStorageProvider;

  /**
   * The constructor only keeps the four providers, and no dependency is fetched until get() runs.
   */
  public DeeplinkLauncherFactory(Provider<SessionIdProvider> sessionIdProvider,
      Provider<ApiClientProvider> apiClientProvider, Provider<Context> contextProvider,
      Provider<MetrixStorage> metrixStorageProvider) {
    this.sessionIdProvider = sessionIdProvider;
    this.apiClientProvider = apiClientProvider;
    this.contextProvider = contextProvider;
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public DeeplinkHandler get() {
    return new DeeplinkHandler(sessionIdProvider.get(),
        apiClientProvider.get(),
        contextProvider.get(),
        metrixStorageProvider.get());
  }
}

/*
 * Builds a SessionIdProvider for the dependency graph. Each get() call resolves MetrixStorage from
 * the stored provider and constructs a new SessionIdProvider over it.
 */
package app.metrix.session;

import app.env.di.MetrixStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionIdProviderFactory implements Factory<SessionIdProvider> {
  public final Provider<MetrixStorage> metrixStorageProvider;

  public SessionIdProviderFactory(Provider<MetrixStorage> metrixStorageProvider) {
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public SessionIdProvider get() {
    return new SessionIdProvider(metrixStorageProvider.get());
  }
}

/*
 * Builds an AppLifecycleNotifier for the dependency graph. Each get() call asks the stored
 * provider for a SessionStore and wraps it in a new notifier.
 */
package app.metrix.session;

import app.metrix.session.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppLifecycleNotifierFactory implements Factory<AppLifecycleNotifier> {
  public final Provider<SessionStore> sessionStoreProvider;

  public AppLifecycleNotifierFactory(Provider<SessionStore> sessionStoreProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public AppLifecycleNotifier get() {
    return new AppLifecycleNotifier(sessionStoreProvider.get());
  }
}

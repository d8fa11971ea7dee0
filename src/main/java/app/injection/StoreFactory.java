package app.injection;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreFactory implements Factory<SessionStore> {
  public final Provider<Context> contextProvider;

  public StoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionStore get() {
    // Builds a new SessionStore on every call, fetching the Context afresh.
    return new SessionStore(contextProvider.get());
  }
}

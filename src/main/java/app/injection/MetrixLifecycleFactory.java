package app.injection;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetrixLifecycleFactory implements Factory<MetrixLifecycle> {
  public final Provider<Context> contextProvider;

  public MetrixLifecycleFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MetrixLifecycle get() {
    // Builds a new MetrixLifecycle on every call, fetching the Context afresh.
    return new MetrixLifecycle(contextProvider.get());
  }
}

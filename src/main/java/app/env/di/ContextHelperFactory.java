/*
 * Dagger factory that builds a new ApplicationInfoHelper from the provided Context on every get;
 * the component wraps it in DoubleCheck to share one instance.
 */
package app.env.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextHelperFactory implements Factory {
  public final Provider<Context> contextProvider;

  public ContextHelperFactory(final Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return new ApplicationInfoHelper(contextProvider.get());
  }
}

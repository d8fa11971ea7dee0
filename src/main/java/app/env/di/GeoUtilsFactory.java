/*
 * Dagger factory that builds a new GeoUtils from the provided Context on every get; the
 * component's DoubleCheck wrapper turns it into one shared instance.
 */
package app.env.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeoUtilsFactory implements Factory {
  public final Provider<Context> contextProvider;

  public GeoUtilsFactory(final Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return new GeoUtils(contextProvider.get());
  }
}

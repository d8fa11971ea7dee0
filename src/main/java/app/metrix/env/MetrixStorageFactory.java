/*
 * Dagger factory that builds a new MetrixStorage on each get() from the MetrixMoshi and Context
 * its providers supply. Instances built this way open the same-named metrix preferences file.
 */
package app.metrix.env;

import android.content.Context;

import app.env.di.MetrixStorage;
import ir.metrix.internal.MetrixMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetrixStorageFactory implements Factory<MetrixStorage> {
  public final Provider<MetrixMoshi> metrixMoshiProvider;

  public final Provider<Context> contextProvider;

  public MetrixStorageFactory(Provider<MetrixMoshi> metrixMoshiProvider,
      Provider<Context> contextProvider) {
    this.metrixMoshiProvider = metrixMoshiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MetrixStorage get() {
    return new MetrixStorage(metrixMoshiProvider.get(), contextProvider.get());
  }
}

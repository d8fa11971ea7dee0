/*
 * Dagger factory whose get() wraps the MetrixStorage fetched on that call in a new
 * StorageProperties; it caches nothing between calls.
 */
package app.attribution;

import app.env.di.MetrixStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttributesHolderFactory implements Factory<StorageProperties> {
  public final Provider<MetrixStorage> metrixStorageProvider;

  public AttributesHolderFactory(Provider<MetrixStorage> metrixStorageProvider) {
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public StorageProperties get() {
    return new StorageProperties(metrixStorageProvider.get());
  }
}

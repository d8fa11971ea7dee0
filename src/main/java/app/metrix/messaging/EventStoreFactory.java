/*
 * Dagger factory that creates a new EventStore on each get() from the MetrixMoshi, MetrixConfig
 * and Context providers, passed in the constructor's order.
 */
package app.metrix.messaging;

import android.content.Context;

import app.core.messaging.EventStore;
import app.injection.MetrixConfig;
import ir.metrix.internal.MetrixMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventStoreFactory implements Factory<EventStore> {
  public final Provider<MetrixMoshi> metrixMoshiProvider;

  public final Provider<MetrixConfig> metrixConfigProvider;

  public final Provider<Context> contextProvider;

  public EventStoreFactory(Provider<MetrixMoshi> metrixMoshiProvider,
      Provider<MetrixConfig> metrixConfigProvider, Provider<Context> contextProvider) {
    this.metrixMoshiProvider = metrixMoshiProvider;
    this.metrixConfigProvider = metrixConfigProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EventStore get() {
    // Each new EventStore starts with empty in-memory queues and counts and its own relay
    // subscription, while every instance reads and writes the metrix_events preferences file.
    return new EventStore(metrixMoshiProvider.get(),
        metrixConfigProvider.get(),
        contextProvider.get());
  }
}

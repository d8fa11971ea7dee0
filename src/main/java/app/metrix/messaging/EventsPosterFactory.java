/*
 * Dagger factory that builds a new EventSender on each get(). At that moment it fetches all nine
 * dependencies from their providers and passes them in this order: event store, parcel stamper,
 * config, API client provider, user id store, clock, Context, lifecycle and Moshi.
 */
package app.metrix.messaging;

import android.content.Context;

import app.api.ApiClientProvider;
import app.attribution.UserIdStore;
import app.core.messaging.EventSender;
import app.core.messaging.EventStore;
import app.core.messaging.ParcelStamper;
import app.injection.MetrixConfig;
import app.injection.MetrixLifecycle;
import app.injection.TimeProvider;
import ir.metrix.internal.MetrixMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventsPosterFactory implements Factory<EventSender> {
  public final Provider<EventStore> eventStoreProvider;

  public final Provider<ParcelStamper> parcelStamperProvider;

  public final Provider<MetrixConfig> metrixConfigProvider;

  public final Provider<ApiClientProvider> apiClientProvider;

  public final Provider<UserIdStore> userIdStoreProvider;

  public final Provider<TimeProvider> timeProvider;

  public final Provider<Context> contextProvider;

  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<MetrixMoshi> metrixMoshiProvider;

  /**
   * The constructor only stores the nine providers, and nothing is created or fetched until get()
   * runs.
   */
  public EventsPosterFactory(Provider<EventStore> eventStoreProvider,
      Provider<ParcelStamper> parcelStamperProvider, Provider<MetrixConfig> metrixConfigProvider,
      Provider<ApiClientProvider> apiClientProvider, Provider<UserIdStore> userIdStoreProvider,
      Provider<TimeProvider> timeProvider, Provider<Context> contextProvider,
      Provider<MetrixLifecycle> metrixLifecycleProvider, Provider<MetrixMoshi> metrixMoshiProvider) {
    this.eventStoreProvider = eventStoreProvider;
    this.parcelStamperProvider = parcelStamperProvider;
    this.metrixConfigProvider = metrixConfigProvider;
    this.apiClientProvider = apiClientProvider;
    this.userIdStoreProvider = userIdStoreProvider;
    this.timeProvider = timeProvider;
    this.contextProvider = contextProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.metrixMoshiProvider = metrixMoshiProvider;
  }

  @Override
  public EventSender get() {
    // Every provider is asked again on each call. A fresh ParcelStamper holds no state, but a
    // fresh EventStore starts with empty pending lists, so which EventStore instance the provider
    // returns decides which in-memory queue this sender is given.
    return new EventSender(eventStoreProvider.get(),
        parcelStamperProvider.get(),
        metrixConfigProvider.get(),
        apiClientProvider.get(),
        userIdStoreProvider.get(),
        timeProvider.get(),
        contextProvider.get(),
        metrixLifecycleProvider.get(),
        metrixMoshiProvider.get());
  }
}

/*
 * Builds and holds the dependency graph for the Metrix SDK: one Provider field per binding, all
 * created in initialize from a single AppModule. Most providers are wrapped in DoubleCheck, so the
 * first get builds the object and every later get on this component returns that same instance;
 * the time provider, event courier and telephony bindings are left unwrapped and cached nowhere
 * here. Factories receive the Provider objects they depend on rather than built values, so
 * DoubleCheck-wrapped bindings are created on first get. Accessor methods either return a
 * provider's value or, for TimeProvider, EventCourier and ReferrerManager, construct a fresh
 * object directly.
 */
package app.metrix.di;

import app.attribution.AppIdProvider;
import app.attribution.AppManifestFactory;
import app.attribution.StorageProperties;
import app.attribution.AttributesHolderFactory;
import app.attribution.AttributionManager;
import app.metrix.AttributionManagerFactory;
import app.attribution.SdkSignatureVerifier;
import app.attribution.AuthenticationHelperFactory;
import app.attribution.DeeplinkHandler;
import app.metrix.DeeplinkLauncherFactory;
import app.attribution.ReferrerManager;
import app.attribution.UserIdStore;
import app.metrix.UserIdHolderFactory;
import app.injection.MetrixConfig;
import app.injection.MetrixConfigFactory;
import app.injection.MetrixLifecycle;
import app.injection.MetrixLifecycleFactory;
import app.injection.TimeProvider;
import app.injection.TimeProviderFactory;
import app.metrix.crash.CrashReporter;
import app.metrix.crash.CrashReporterFactory;
import app.env.di.ApplicationInfoHelper;
import app.env.di.ContextHelperFactory;
import app.env.di.DeviceInfoHelper;
import app.env.di.DeviceInfoHelperFactory;
import app.env.di.GeoUtils;
import app.env.di.GeoUtilsFactory;
import app.env.di.MetrixStorage;
import app.metrix.env.MetrixStorageFactory;
import app.env.di.NetworkInfoHelper;
import app.env.di.NetworkInfoHelperFactory;
import app.env.di.SimInfoHelper;
import app.env.di.SimInfoHelperFactory;
import app.core.messaging.EventCourier;
import app.metrix.messaging.EventCourierFactory;
import app.core.messaging.EventStore;
import app.metrix.messaging.EventStoreFactory;
import app.core.messaging.EventSender;
import app.metrix.messaging.EventsPosterFactory;
import app.core.messaging.ParcelStamper;
import app.metrix.messaging.ParcelStamperFactory;
import app.api.ApiClientProvider;
import app.metrix.network.NetworkCourierFactory;
import app.metrix.session.AppLifecycleNotifier;
import app.metrix.session.AppLifecycleNotifierFactory;
import app.metrix.session.SessionIdProvider;
import app.metrix.session.SessionIdProviderFactory;
import app.metrix.session.SessionProvider;
import app.metrix.session.SessionProviderFactory;
import app.metrix.session.SessionStore;
import app.metrix.session.SessionStoreFactory;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.DoubleCheck;

import ir.metrix.dagger.MetrixComponent;
import ir.metrix.internal.MetrixMoshi;
import ir.metrix.messaging.EventsPosterTask;
import ir.metrix.session.SessionEndDetectorTask;

import javax.inject.Provider;

/**
 * Every Provider field is assigned once, in initialize, and read by the accessors and inject
 * methods; factories keep the Provider reference they were given, so reassigning a field after
 * construction would not change what already-built factories use.
 */
public final class MetrixComponentImpl implements MetrixComponent {
  public Provider<Context> provideContextProvider;

  public Provider<MetrixLifecycle> metrixLifecycleProvider;

  public Provider<ApplicationInfoHelper> contextHelperProvider;

  public Provider<AppIdProvider> appManifestProvider;

  public Provider<MetrixMoshi> metrixMoshiProvider;

  public Provider<MetrixStorage> metrixStorageProvider;

  public Provider<SessionIdProvider> sessionIdProvider;

  public Provider<TimeProvider> timeProviderHolder;

  public Provider<UserIdStore> userIdHolderProvider;

  public Provider<SdkSignatureVerifier> authenticationHelperProvider;

  public Provider<ApiClientProvider> networkCourierProvider;

  public Provider<DeeplinkHandler> deeplinkLauncherProvider;

  public Provider<MetrixConfig> metrixConfigManagerProvider;

  public Provider<EventStore> eventStoreProvider;

  public Provider<ParcelStamper> parcelStamperProvider;

  public Provider<EventSender> eventsPosterProvider;

  public Provider<StorageProperties> attributesHolderProvider;

  public Provider<EventCourier> eventCourierProvider;

  public Provider<SessionStore> sessionStoreProvider;

  public Provider<AttributionManager> attributionManagerProvider;

  public Provider<TelephonyManager> provideTelephonyManagerProvider;

  public Provider<NetworkInfoHelper> networkInfoHelperProvider;

  public Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  public Provider<GeoUtils> geoUtilsProvider;

  public Provider<SimInfoHelper> simInfoHelperProvider;

  public Provider<SessionProvider> sessionProviderProvider;

  public Provider<AppLifecycleNotifier> appLifecycleNotifierProvider;

  public Provider<CrashReporter> crashReporterProvider;

  /**
   * The order of assignments is required: each factory stores the Provider fields passed to its
   * constructor at that moment, so a provider must be assigned before any factory that takes it;
   * moving a line above its dependency hands that factory a null provider and fails with
   * NullPointerException on its first get. For example, metrixStorageProvider is set before the
   * session-id, time, user-id and authentication factories that take it.
   */
  public final void initialize(final AppModule appModuleParam) {
    // Context comes from appModuleParam.context through ContextFactory; with DoubleCheck its
    // not-null check runs once, on the first get.
    this.provideContextProvider = DoubleCheck.provider(new ContextFactory(appModuleParam));
    this.metrixLifecycleProvider = DoubleCheck.provider(new MetrixLifecycleFactory(provideContextProvider));
    this.contextHelperProvider = DoubleCheck.provider(new ContextHelperFactory(provideContextProvider));
    this.appManifestProvider = DoubleCheck.provider(new AppManifestFactory(contextHelperProvider));
    // DoubleCheck makes this one MetrixMoshi shared by storage, the event store, the events poster
    // and the metrixMoshi accessor.
    this.metrixMoshiProvider = DoubleCheck.provider(new MetrixMoshiFactory(appModuleParam));
    this.metrixStorageProvider = DoubleCheck.provider(new MetrixStorageFactory(metrixMoshiProvider, provideContextProvider));
    this.sessionIdProvider = DoubleCheck.provider(new SessionIdProviderFactory(metrixStorageProvider));
    // Not wrapped in DoubleCheck, so TimeProviderFactory.get runs again for every consumer that
    // asks, with no caching at this level.
    this.timeProviderHolder = new TimeProviderFactory(metrixStorageProvider);
    this.userIdHolderProvider = DoubleCheck.provider(new UserIdHolderFactory(metrixLifecycleProvider, metrixStorageProvider));
    this.authenticationHelperProvider = DoubleCheck.provider(new AuthenticationHelperFactory(metrixStorageProvider));
    this.networkCourierProvider = DoubleCheck.provider(new NetworkCourierFactory(appManifestProvider, timeProviderHolder, userIdHolderProvider, authenticationHelperProvider));
    this.deeplinkLauncherProvider = DoubleCheck.provider(new DeeplinkLauncherFactory(sessionIdProvider, networkCourierProvider, provideContextProvider, metrixStorageProvider));
    this.metrixConfigManagerProvider = DoubleCheck.provider(new MetrixConfigFactory(metrixLifecycleProvider, networkCourierProvider, metrixStorageProvider));
    this.eventStoreProvider = DoubleCheck.provider(new EventStoreFactory(metrixMoshiProvider, metrixConfigManagerProvider, provideContextProvider));
    // ParcelStamperFactory and SessionStoreFactory take no providers and are used through a shared
    // InstanceHolder.INSTANCE; DoubleCheck still caches the built object per component.
    this.parcelStamperProvider = DoubleCheck.provider(ParcelStamperFactory.InstanceHolder.INSTANCE);
    this.eventsPosterProvider = DoubleCheck.provider(new EventsPosterFactory(eventStoreProvider, parcelStamperProvider, metrixConfigManagerProvider, networkCourierProvider, userIdHolderProvider, timeProviderHolder, provideContextProvider, metrixLifecycleProvider, metrixMoshiProvider));
    this.attributesHolderProvider = DoubleCheck.provider(new AttributesHolderFactory(metrixStorageProvider));
    // Unwrapped like timeProviderHolder: each get goes straight to EventCourierFactory, so the
    // attribution manager and session provider are not handed a cached courier by this component.
    this.eventCourierProvider = new EventCourierFactory(eventsPosterProvider, sessionIdProvider, metrixLifecycleProvider, timeProviderHolder, metrixConfigManagerProvider, attributesHolderProvider);
    // One SessionStore per component, handed to the attribution manager, the session provider and
    // the lifecycle notifier.
    this.sessionStoreProvider = DoubleCheck.provider(SessionStoreFactory.InstanceHolder.INSTANCE);
    this.attributionManagerProvider = DoubleCheck.provider(new AttributionManagerFactory(metrixLifecycleProvider, networkCourierProvider, eventCourierProvider, contextHelperProvider, sessionStoreProvider, metrixStorageProvider));
    // Left unscoped, so TelephonyManagerFactory.get runs whenever asked; the three helper
    // factories below each call it once, inside their own DoubleCheck-cached get.
    this.provideTelephonyManagerProvider = new TelephonyManagerFactory(appModuleParam, provideContextProvider);
    this.networkInfoHelperProvider = DoubleCheck.provider(new NetworkInfoHelperFactory(provideContextProvider, provideTelephonyManagerProvider));
    this.deviceInfoHelperProvider = DoubleCheck.provider(new DeviceInfoHelperFactory(provideContextProvider, provideTelephonyManagerProvider));
    this.geoUtilsProvider = DoubleCheck.provider(new GeoUtilsFactory(provideContextProvider));
    this.simInfoHelperProvider = DoubleCheck.provider(new SimInfoHelperFactory(provideContextProvider, provideTelephonyManagerProvider));
    // Uses the same SessionStore instance that the lifecycle notifier below receives, through
    // sessionStoreProvider.
    this.sessionProviderProvider = DoubleCheck.provider(new SessionProviderFactory(timeProviderHolder, eventCourierProvider, metrixConfigManagerProvider, metrixLifecycleProvider, sessionStoreProvider, sessionIdProvider, eventsPosterProvider, provideContextProvider, metrixStorageProvider));
    this.appLifecycleNotifierProvider = DoubleCheck.provider(new AppLifecycleNotifierFactory(sessionStoreProvider));
    this.crashReporterProvider = DoubleCheck.provider(new CrashReporterFactory(provideContextProvider, metrixConfigManagerProvider));
  }

  /**
   * All wiring happens here, but DoubleCheck-wrapped bindings are not built until their provider's
   * first get.
   */
  public MetrixComponentImpl(final AppModule appModuleParam) {

    initialize(appModuleParam);

  }

  @Override

  public void inject(EventsPosterTask task)     {
    // Field injection for the task: assigns the cached events poster, the same instance every
    // other user of eventsPosterProvider receives.
    task.eventsPoster = eventsPosterProvider.get();
  }

  @Override

  public void inject(SessionEndDetectorTask task)     {
    // Assigns the component's single cached SessionProvider to the task.
    task.sessionProvider = sessionProviderProvider.get();
    // resolves the events poster; the instance itself is not used here
    eventsPosterProvider.get();
  }

  @Override

  public AttributionManager attributionManager()     {
    return attributionManagerProvider.get();
  }

  @Override

  public ApplicationInfoHelper applicationInfoHelper()     {
    return contextHelperProvider.get();
  }

  @Override

  public AppIdProvider appManifest()     {
    return appManifestProvider.get();
  }

  @Override

  public GeoUtils geoUtils()     {
    return geoUtilsProvider.get();
  }

  @Override

  public NetworkInfoHelper networkInfoHelper()     {
    return networkInfoHelperProvider.get();
  }

  @Override

  public DeviceInfoHelper deviceInfoHelper()     {
    return deviceInfoHelperProvider.get();
  }

  @Override

  public MetrixConfig metrixConfigManager()     {
    return metrixConfigManagerProvider.get();
  }

  @Override

  public MetrixMoshi metrixMoshi()     {
    return metrixMoshiProvider.get();
  }

  @Override

  public Context context()     {
    return provideContextProvider.get();
  }

  @Override

  public TimeProvider timeProvider()     {
    // Bypasses timeProviderHolder and constructs a new TimeProvider around the shared
    // MetrixStorage on every call, so two callers never receive the same TimeProvider object.
    return new TimeProvider(metrixStorageProvider.get());
  }

  @Override

  public MetrixLifecycle metrixLifecycle()     {
    return metrixLifecycleProvider.get();
  }

  @Override

  public CrashReporter crashReporter()     {
    return crashReporterProvider.get();
  }

  @Override

  public SimInfoHelper simInfoHelper()     {
    return simInfoHelperProvider.get();
  }

  @Override

  public SessionIdProvider sessionIdProvider()     {
    return sessionIdProvider.get();
  }

  @Override

  public AppLifecycleNotifier appLifecycleNotifier()     {
    return appLifecycleNotifierProvider.get();
  }

  @Override

  public ApiClientProvider networkCourier()     {
    return networkCourierProvider.get();
  }

  @Override

  public EventStore eventStore()     {
    return eventStoreProvider.get();
  }

  @Override

  public EventCourier eventCourier()     {
    // Builds a new EventCourier directly rather than through eventCourierProvider; the argument
    // order matches EventCourierFactory's providers in initialize. All arguments except the time
    // provider are cached instances, and timeProvider() adds a fresh TimeProvider on each call, so
    // two calls give two couriers sharing the same poster, session-id provider, lifecycle, config
    // and attributes holder.
    return new EventCourier(eventsPosterProvider.get(), sessionIdProvider.get(), metrixLifecycleProvider.get(), timeProvider(), metrixConfigManagerProvider.get(), attributesHolderProvider.get());
  }

  @Override

  public ParcelStamper parcelStamper()     {
    return parcelStamperProvider.get();
  }

  @Override

  public SessionProvider sessionProvider()     {
    return sessionProviderProvider.get();
  }

  @Override

  public SdkSignatureVerifier authenticationHelper()     {
    return authenticationHelperProvider.get();
  }

  @Override

  public UserIdStore userIdHolder()     {
    return userIdHolderProvider.get();
  }

  @Override

  public ReferrerManager referrerManager()     {
    // No provider field exists for ReferrerManager, so each call constructs a new one from the
    // cached context, lifecycle, session-id provider, deeplink handler and storage, plus a fresh
    // TimeProvider; anything held in one returned instance is not seen by the next.
    return new ReferrerManager(provideContextProvider.get(), metrixLifecycleProvider.get(), timeProvider(), sessionIdProvider.get(), deeplinkLauncherProvider.get(), metrixStorageProvider.get());
  }

  @Override

  public DeeplinkHandler deeplinkLauncher()     {
    return deeplinkLauncherProvider.get();
  }

  @Override

  public StorageProperties attributesHolder()     {
    return attributesHolderProvider.get();
  }
}

/*
 * Queues events in the event store under per-type limits and turns each accepted event into a send
 * signal carrying its priority. The signals are scheduled as a unique WorkManager job once a
 * referrer and a config update are ready. collectAndSendParcels drains the stored events into
 * size-bounded parcels, stamps them, signs them when authentication is signed, and posts each one.
 * onParcelsSent then records the sent ids, syncs server time and passes on any new user id. The
 * store's pendingIds, pendingCounts and sentIds are shared between storeEvent and onParcelsSent,
 * and pendingSendCount is reset on each success.
 */
package app.core.messaging

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.jakewharton.rxrelay3.PublishRelay
import com.jakewharton.rxrelay3.Relay
import app.attribution.UserIdStore
import app.injection.MetrixConfig
import app.injection.MetrixLifecycle
import app.injection.ReferrerReadyFilter
import app.injection.TimeProvider
import app.api.ApiClientProvider
import app.attribution.env.RandomIdGenerator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import ir.metrix.internal.MetrixMoshi
import ir.metrix.internal.cpuThread
import ir.metrix.internal.ioThread
import ir.metrix.messaging.CustomEvent
import ir.metrix.messaging.CustomParcelEvent
import ir.metrix.messaging.EventType
import ir.metrix.messaging.EventsPosterTask
import ir.metrix.messaging.Parcel
import ir.metrix.messaging.ParcelRevenue
import ir.metrix.messaging.Revenue
import ir.metrix.messaging.SendPriority
import ir.metrix.messaging.SessionStartEvent
import ir.metrix.messaging.SessionStartParcelEvent
import ir.metrix.messaging.SessionStopEvent
import ir.metrix.messaging.SessionStopParcelEvent
import ir.metrix.messaging.SystemEvent
import ir.metrix.messaging.SystemParcelEvent
import ir.metrix.messaging.stamp.ParcelStampType
import ir.metrix.network.ResponseModel
import ir.metrix.utils.Time
import ir.metrix.utils.log.Mlog
import ir.metrix.utils.rx.bufferWithValue
import ir.metrix.utils.rx.justDo
import ir.metrix.utils.rx.keepDoing
import ir.metrix.utils.rx.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Collaborators are constructor-injected. The Moshi instance is used only to build the lazy
 * adapters and is not kept as a property.
 */
internal class EventSender @Inject constructor(
    private val eventStore: EventStore,
    private val parcelStamper: ParcelStamper,
    private val metrixConfig: MetrixConfig,
    private val networkCourier: ApiClientProvider,
    private val userInfoHolder: UserIdStore,
    private val timeProvider: TimeProvider,
    private val context: Context,
    private val metrixLifecycle: MetrixLifecycle,
    moshi: MetrixMoshi,
) {
    /**
     * Only sendPriority is read, by the two filters in observeSendSignals. It decides whether a
     * signal schedules work at once or waits in a buffer.
     */
    internal class SendSignal(val sendPriority: SendPriority)

    /**
     * onParcelsSent resets this to zero after every successful parcel response.
     */
    var pendingSendCount = 0

    /**
     * Both adapters are built on first use rather than at construction. parcelAdapter serializes
     * parcels for the debug log, and eventAdapter's JSON length is each event's weight when
     * parcels are buffered.
     */
    private val parcelAdapter = lazy { moshi.adapter(Parcel::class.java) }
    private val eventAdapter = lazy { moshi.adapter(MetrixEvent::class.java) }

    /**
     * A PublishRelay replays nothing, so a signal accepted before observeSendSignals subscribes is
     * lost. Property initializers run in declaration order, so this must stay above the init block
     * that subscribes to it.
     */
    private val signalRelay: Relay<SendSignal> = PublishRelay.create()

    init {
        // Observing the signal relay and scheduling sends based on their priorities
        observeSendSignals()

        // Restoring all stored events
        metrixLifecycle.waitForInitialization().justDo {
            // Restoring runs on the CPU scheduler only after lifecycle initialization completes. A
            // restored result goes to the success handler, which receives this sender.
            Maybe.fromCallable(StoredEventsRestorer(eventStore))
                .subscribeOn(cpuThread())
                .subscribeBy(onError = StoredEventsErrorHandler, onSuccess = StoredEventsSuccessHandler(this))
        }
    }

    /**
     * This event sender drains event store and tries to send the events on a parcel by parcel basis.
     * If any parcel fails, we just ignore.
     */
    internal fun collectAndSendParcels(): Completable {
        // This bounds the summed serialized length of the events grouped into one parcel, not the
        // number of events.
        val maxParcelSize = metrixConfig.config.maxParcelSize
        // readEvents is called when this method is invoked, not when the Completable is
        // subscribed, so events stored in between are not part of this run.
        return Observable.fromIterable(eventStore.readEvents())
            .bufferWithValue(maxParcelSize) { event ->
                eventAdapter.value.toJson(event).length
            }
            // turning the buffered MetrixEvents into parcel events
            .map { toParcelEvents(it) }
            .map { Parcel(RandomIdGenerator.generateId(16), it) }
            // adding all available stamps to each parcel
            .flatMapSingle { parcel ->
                if (parcel is ParcelWithStamps) {
                    // Parcels that already carry stamps pass through unchanged. Any other parcel
                    // waits for createStamps before continuing.
                    Single.just(parcel)
                } else parcelStamper.createStamps().map { stamps ->
                    ParcelWithStamps(parcel, stamps)
                }
            }
            .filter { it.events.isNotEmpty() }
            .observeOn(cpuThread())
            .doOnNext { parcel ->
                val parcelJson = parcelAdapter.value.toJson(parcel)
                // The full parcel JSON is logged along with its length and id, one entry per
                // parcel.
                Mlog.debug(
                    "Event", "Sending parcel",
                    "Parcel" to parcelJson,
                    "Size" to parcelJson.length,
                    "Id" to parcel.id
                )
            }
            // trying to send the parcels
            .flatMapCompletable { parcel ->
                if (parcel.events.isEmpty()) {
                    Mlog.warn("Event", "Attempting to send empty parcel, ignoring parcel")
                    return@flatMapCompletable Completable.complete()
                }
                if (parcel.events.isNotEmpty()) {
                    // Client, app id and authentication are read again for every parcel, not once
                    // per run.
                    val apiClient = networkCourier.getApiClient()
                    val appId = networkCourier.manifest.appId
                    val signatureVerifier = networkCourier.authentication
                    // A parcel must carry a device info stamp. If it has none, !! throws here,
                    // which is outside onErrorComplete, so the whole Completable fails and later
                    // parcels are not sent.
                    val deviceInfoStamp = parcel.stamps.firstOrNull {
                        it.stampType == ParcelStampType.DEVICE_INFO_STAMP
                    }!!
                    // Only non-null device info values take part in the signature
                    val deviceInfo = LinkedHashMap<String, Any>()
                    for ((key, value) in deviceInfoStamp.stampData) {
                        if (value != null) {
                            deviceInfo[key] = value
                        }
                    }
                    // The first event's time is the timestamp fed to the signature hash, so event
                    // order inside the parcel affects the signature.
                    val timestamp = parcel.events[0].time.toMillis()
                    var signature: String? = null
                    // If authentication is not signed, signature stays null and the parcel is
                    // posted without it.
                    if (signatureVerifier.isSigned) {
                        val signatureValue = signatureVerifier.computeSignatureHash(deviceInfo, timestamp)
                        // The header lists secret_id, the computed hash, the fixed algorithm and
                        // the signed headers. For example it reads secret_id="S", signature="H",
                        // algorithm="SHA-256", headers="timestamp app_secret metaData.<stamp
                        // name>".
                        signature = "Signature secret_id=\"" + signatureVerifier.sdkSignature.secretId +
                            "\", signature=\"" + signatureValue +
                            "\", algorithm=\"SHA-256\", headers=\"timestamp app_secret metaData." +
                            ParcelStampType.DEVICE_INFO_STAMP.stampName + "\""
                    }
                    // The network call runs on the IO scheduler and the handlers on the CPU
                    // scheduler. The success handler runs after a successful response. An error is
                    // handed to the error handler and then swallowed, so one failed parcel does
                    // not stop the rest, and the response is dropped.
                    return@flatMapCompletable apiClient.postParcel(appId, signature, parcel)
                        .subscribeOn(ioThread())
                        .observeOn(cpuThread())
                        .doAfterSuccess(ParcelSendSuccessHandler(this, parcel))
                        .doOnError(ParcelSendErrorHandler(this, parcel))
                        .onErrorComplete()
                        .ignoreElement()
                } else {
                    return@flatMapCompletable Completable.complete()
                }
            }
    }

    // This function observes [signalRelay]: signals with sendPriority immediate schedule
    // the sending right away, signals with priority whenever are buffered first and
    // schedule the sending once per buffer.
    fun observeSendSignals() {
        // Every IMMEDIATE signal asks for scheduling. The unique-work KEEP policy collapses
        // repeated requests while a job is already queued.
        signalRelay
            .filter { it.sendPriority == SendPriority.IMMEDIATE }
            .observeOn(cpuThread())
            .keepDoing {
                scheduleEventsWorker()
            }
        // buffer(n) emits only after n WHENEVER signals. With sendBufferSize 10, the ninth signal
        // schedules nothing and the tenth schedules once. A remainder below n waits for more
        // signals.
        signalRelay
            .filter { it.sendPriority == SendPriority.WHENEVER }
            .buffer(metrixConfig.config.sendBufferSize)
            .observeOn(cpuThread())
            .keepDoing {
                scheduleEventsWorker()
            }
    }

    /**
     * Waits for the first referrer value that passes ReferrerReadyFilter, then for a config
     * update, and only then decides whether to enqueue.
     */
    fun scheduleEventsWorker() {
        metrixLifecycle.referrerRelay
            .filter(ReferrerReadyFilter)
            .take(1)
            .ignoreElements()
            .observeOn(cpuThread())
            .andThen(metrixLifecycle.waitForConfigUpdate())
            .justDo {
                // The flag is read after the config update, so a disabled config drops this
                // request. Events stay in the store until a later signal schedules again.
                if (metrixConfig.config.eventSendingEnabled) {
                    // With ExistingWorkPolicy.KEEP, a new request under the same unique name is
                    // ignored while earlier work with that name is unfinished.
                    WorkManager.getInstance(context)
                        .beginUniqueWork(
                            "metrix_events_sender_task",
                            ExistingWorkPolicy.KEEP,
                            OneTimeWorkRequest.Builder(EventsPosterTask::class.java)
                                .addTag("metrix_events_sender_task")
                                .addTag("metrix")
                                .build()
                        )
                        .enqueue()
                }
            }
    }

    /**
     * Each event is cast to the subclass that matches its type, so an event whose type and class
     * disagree throws ClassCastException. System events are the one case that carries no session
     * id or number.
     */
    fun toParcelEvents(list: List<MetrixEvent>): List<ParcelEvent> {
        return list.map { mappedEvent ->
            when (mappedEvent.type) {
                EventType.SESSION_START -> {
                    val event = mappedEvent as SessionStartEvent
                    SessionStartParcelEvent(
                        mappedEvent.type,
                        mappedEvent.id,
                        event.sessionId,
                        event.sessionNumber,
                        mappedEvent.time
                    )
                }
                EventType.SESSION_STOP -> {
                    val event = mappedEvent as SessionStopEvent
                    SessionStopParcelEvent(
                        mappedEvent.type,
                        mappedEvent.id,
                        event.sessionId,
                        event.sessionNumber,
                        mappedEvent.time,
                        event.sessionEvents,
                        event.duration
                    )
                }
                EventType.CUSTOM -> {
                    val event = mappedEvent as CustomEvent
                    CustomParcelEvent(
                        mappedEvent.type,
                        mappedEvent.id,
                        event.sessionId,
                        event.sessionNumber,
                        mappedEvent.time,
                        event.name,
                        event.attributes,
                        event.metrics
                    )
                }
                EventType.REVENUE -> {
                    val event = mappedEvent as Revenue
                    ParcelRevenue(
                        mappedEvent.type,
                        mappedEvent.id,
                        event.sessionId,
                        event.sessionNumber,
                        mappedEvent.time,
                        event.name,
                        event.amount,
                        event.orderId,
                        event.currency
                    )
                }
                EventType.SYSTEM -> {
                    val event = mappedEvent as SystemEvent
                    SystemParcelEvent(
                        mappedEvent.type,
                        mappedEvent.id,
                        mappedEvent.time,
                        event.message,
                        event.details
                    )
                }
            }
        }
    }

    /**
     * Receives the parcel's events and the server response after a successful post.
     */
    fun onParcelsSent(parcels: List<ParcelEvent>, response: ResponseModel) {
        Mlog.debug(
            "Event", "Parcel successfully sent",
            "Event Count" to parcels.size
        )

        // A null userId leaves the stored id and the listener untouched.
        response.userId?.let { newUserId ->
            // If server send userId update to send it to app client.
            // also if default user id wasn't generated before, at this point UserIdListener
            // should be fired.
            Mlog.info(
                "Event", "Updating userId",
                "New id" to newUserId
            )
            userInfoHolder.userId = newUserId
            // Signals on the lifecycle's user id relay that a user id is now available.
            userInfoHolder.metrixLifecycle.userIdRelay.accept(true)
            // The listener is notified at most once. listenerCalled is set only when a listener
            // exists, so a listener registered later is notified on a later response.
            if (!userInfoHolder.listenerCalled) {
                userInfoHolder.listener?.also {
                    it.onUserIdReceived(newUserId)
                    userInfoHolder.listenerCalled = true
                }
            }
        }

        // Aligns the local clock with the server time reported in this response.
        timeProvider.syncTime(response.serverTime)

        // Each sent event is moved from pending to sent and announced on eventIdRelay, and its
        // type's pending count drops by one, for example 3 pending CUSTOM events become 2.
        parcels.map { it.id to it.type }.forEach { (eventId, type) ->
            eventStore.sentIds.add(eventId)
            eventStore.pendingIds.remove(eventId)
            eventStore.eventIdRelay.accept(StoredEventsSignal.EventIdSignal(eventId))
            eventStore.pendingCounts[type] = (eventStore.pendingCounts[type] ?: 1) - 1
        }
        // Reset after every success, regardless of how many events the parcel held.
        pendingSendCount = 0
    }

    /**
     * Rejects duplicate ids and events over their type's limit. sendSignal only controls
     * persistEvent; a committed event always emits a SendSignal.
     */
    internal fun storeEvent(event: MetrixEvent, sendSignal: Boolean = true) {
        // Only a committed event emits a send signal, and each rejection path clears this.
        var committed = true
        eventStore.run {
            // Checking if an event with this id is already logged or not
            if (pendingIds.contains(event.id)) {
                Mlog.error(
                    "EventStore", "Attempted to store event with duplicate id",
                    "Event" to eventAdapter.toJson(event)
                )
                committed = false
            } else {
                // CUSTOM and REVENUE share one limit value but are counted under separate type
                // keys. With a limit of 100 and 100 pending CUSTOM events, a new CUSTOM event is
                // rejected while a REVENUE event with none pending is accepted.
                val currentQueueCount = pendingCounts[event.type] ?: 0
                val queueLimit = metrixConfig.config.run {
                    when (event.type) {
                        EventType.SESSION_START -> sessionStartLimit
                        EventType.SESSION_STOP -> sessionStopLimit
                        EventType.CUSTOM -> customAndRevenueLimit
                        EventType.REVENUE -> customAndRevenueLimit
                        EventType.SYSTEM -> systemLimit
                    }
                }
                // The comparison is strict, so the count can reach the limit but never exceed it
                // through this path.
                if (currentQueueCount < queueLimit) {
                    pendingEvents.add(event)
                    pendingIds.add(event.id)
                    // With sendSignal false, persistEvent is skipped, but the event is still added
                    // to pendingEvents and pendingIds and still counted.
                    if (sendSignal) {
                        persistEvent(event)
                    }
                    updatePendingCount(event.type)
                } else {
                    // Repeated limit warnings are aggregated under the key event_type_limit over a
                    // 500 millisecond window, with the rejected event passed to
                    // EventLimitAggregator.
                    Mlog.warn
                        .message("Ignoring event with type ${event.type}, too many events of this type are already pending")
                        .withTag("EventStore")
                        .withData("Pending Count", pendingCounts[event.type])
                        .aggregate(
                            "event_type_limit",
                            Time(500, TimeUnit.MILLISECONDS),
                            EventLimitAggregator(this, event)
                        )
                        .log()
                    committed = false
                }
            }
        }
        if (committed) {
            // The signal takes the event's own priority, which sends it down the immediate or the
            // buffered path in observeSendSignals.
            signalRelay.accept(SendSignal(event.priority))
        }
    }
}

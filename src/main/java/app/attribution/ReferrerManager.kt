/*
 * Fetches the Play install referrer through InstallReferrerClient, saves whether capture is
 * finished together with the resulting ReferrerData, and passes the referrer string to the
 * deeplink handler. requestReferrer opens a new connection. The setup callback branches on the
 * result code, moves the work onto cpuThread and then closes the connection. Failures (service
 * unavailable, a RemoteException or a disconnect) go through onCaptureFailed, which calls
 * requestReferrer again after a delay while capture is unrecorded and retries remain. Any other
 * result code is ignored and gets no retry.
 */
package app.attribution

import android.content.Context
import android.os.RemoteException
import android.util.Log
import app.env.di.MetrixStorage
import app.injection.MetrixLifecycle
import app.injection.TimeProvider
import app.attribution.injection.seconds
import app.metrix.session.SessionIdProvider
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import ir.metrix.ReferrerData
import ir.metrix.internal.cpuThread
import ir.metrix.utils.Time
import ir.metrix.utils.log.Mlog
import ir.metrix.utils.rx.justDo
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class ReferrerManager @Inject constructor(
    private val context: Context,
    private val metrixLifecycle: MetrixLifecycle,
    private val timeProvider: TimeProvider,
    sessionIdProvider: SessionIdProvider,
    private val deeplinkLauncher: DeeplinkHandler,
    metrixStorage: MetrixStorage
) {

    /**
     * Counts the retries that have run. It is a plain field, so it starts at zero for each
     * instance and is not saved the way the flags below are.
     */
    private var retryCount = 0

    private lateinit var installReferrerClient: InstallReferrerClient

    /**
     * Saved under "referrer_captured". It becomes true both when the API is unsupported and when a
     * capture succeeds, and onCaptureFailed checks it so that either case stops further retries.
     */
    private var referrerRetrieved: Boolean by metrixStorage.booleanStorage("referrer_captured", false)
    /**
     * Holds ReferrerData(false) until a capture succeeds.
     */
    var referrerData: ReferrerData by metrixStorage.objectStorage("referrer_data", ReferrerData(false), ReferrerData::class.java)

    fun requestReferrer() {
        Mlog.debug("Referrer", "Performing referrer data request")
        // A client is closed after each request and can't be reused, so each request builds one
        installReferrerClient = InstallReferrerClient.newBuilder(context).build()
        installReferrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(resultCode: Int) {
                when (resultCode) {
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        cpuThread {
                            Mlog.debug("Referrer", "Referrer API not available on the device Play Store app.")
                            // Lack of support counts as finished: no retry is scheduled, and the
                            // lifecycle is notified the same way as after a real capture.
                            referrerRetrieved = true
                            metrixLifecycle.referrerCaptured()
                        }
                    }
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            // Read on the callback thread before the switch to cpuThread. A
                            // RemoteException here is caught below and handled as a failed
                            // capture.
                            val response = installReferrerClient.installReferrer
                            cpuThread {
                                Mlog.info("Referrer",
                                    "Referrer data captured successfully",
                                    "referrer" to response.installReferrer)
                                Log.i("Metrix",
                                    "Referrer data captured successfully, referrer: ${response.installReferrer}")
                                // Storing the data and notifying the lifecycle happen in the block
                                // passed to justDo on onReady(). handleReferrer below is called
                                // outside that block, right on cpuThread.
                                metrixLifecycle.onReady().justDo {
                                    // Both timestamps are shifted by timeProvider.timeOffset();
                                    // for example, with a 5 s offset, an install-begin of 100 s is
                                    // stored as 105 s.
                                    referrerData = ReferrerData(true,
                                        Time(response.installBeginTimestampSeconds,
                                            TimeUnit.SECONDS) + timeProvider.timeOffset(),
                                        Time(response.referrerClickTimestampSeconds,
                                            TimeUnit.SECONDS) + timeProvider.timeOffset(),
                                        response.installReferrer)

                                    referrerRetrieved = true
                                    metrixLifecycle.referrerCaptured()
                                }
                                deeplinkLauncher.handleReferrer(response.installReferrer)
                            }
                        } catch (e: RemoteException) {
                            onCaptureFailed()
                        }
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> onCaptureFailed()
                }
                // Runs for every result code, including OK and the failure paths. requestReferrer
                // builds a new client on each call, so this client is not used again.
                installReferrerClient.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() {
                // A lost connection is handled the same as an unavailable service.
                onCaptureFailed()
            }
        })
    }

    private fun onCaptureFailed() {
        cpuThread {
            Mlog.warn("Referrer", "Capturing referrer data failed. Scheduling a retry.")
            // With MAX_RETRIES = 2, retryCount 0 and then 1 each allow a retry, and 2 stops. The
            // count only rises when the delayed block runs, three seconds later.
            if (!referrerRetrieved && retryCount < MAX_RETRIES) {
                cpuThread(retryDelay) {
                    retryCount++
                    requestReferrer()
                }
            }
        }
    }

    companion object {
        private const val MAX_RETRIES = 2

        private val retryDelay = 3L.seconds
    }
}

package app.metrix.crash

import android.content.Context
import app.injection.MetrixConfig
import javax.inject.Inject

/**
 * Nothing in the SDK reports crashes through it yet; the component only hands it out.
 */
internal class CrashReporter @Inject constructor(context: Context, metrixConfig: MetrixConfig)

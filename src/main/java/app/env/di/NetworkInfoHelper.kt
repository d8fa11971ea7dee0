/*
 * Holds the app context and a telephony manager, which may be null.
 */
package app.env.di

import android.content.Context
import android.telephony.TelephonyManager

internal class NetworkInfoHelper(val context: Context, val telephonyManager: TelephonyManager?)

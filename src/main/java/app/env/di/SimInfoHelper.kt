/*
 * Keeps the context with a telephony manager; the manager may be null.
 */
package app.env.di

import android.content.Context
import android.telephony.TelephonyManager

internal class SimInfoHelper(val context: Context, val telephonyManager: TelephonyManager?)

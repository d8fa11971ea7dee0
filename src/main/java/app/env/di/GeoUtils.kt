/*
 * Carries one Context, exposed read-only, and has no behaviour.
 */
package app.env.di

import android.content.Context

internal class GeoUtils(val context: Context)

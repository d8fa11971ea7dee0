/*
 * Holds a Context as a read-only property, nothing more.
 */
package app.env.di

import android.content.Context

internal class ApplicationInfoHelper(val context: Context)

package ir.metrix.internal

import ir.metrix.dagger.MetrixComponent

internal object MetrixInternals {
    /**
     * Set once by [MetrixInitializer] when the app process starts.
     */
    lateinit var metrixComponent: MetrixComponent
}

package ir.metrix.utils.rx

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import ir.metrix.utils.log.Mlog

/**
 * Holds a value that may be null, since rx streams carry no nulls
 */
data class Optional<T>(val value: T?)

fun <T : Any> Single<T>.subscribeBy(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Disposable =
    subscribe(onSuccess, onError)

fun <T : Any> Maybe<T>.subscribeBy(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Disposable =
    subscribe(onSuccess, onError)

/**
 * Runs [onComplete] when this completes; an error is logged under [errorLogTags].
 */
fun Completable.justDo(vararg errorLogTags: String, onComplete: () -> Unit = {}): Disposable =
    subscribe(onComplete) { Mlog.error.withError(it).withTag(*errorLogTags).log() }

/**
 * Runs [onNext] for every item; an item whose handling throws is logged and the next one is
 * still handled.
 */
fun <T : Any> Observable<T>.keepDoing(onNext: (T) -> Unit): Disposable =
    subscribe({
        try {
            onNext(it)
        } catch (e: Exception) {
            Mlog.error.withError(e).log()
        }
    }, { Mlog.error.withError(it).log() })

/**
 * Groups the items in order, so that the summed [value] of a group stays within [maxValue]; an item
 * larger than [maxValue] forms a group of its own.
 */
fun <T : Any> Observable<T>.bufferWithValue(maxValue: Int, value: (T) -> Int): Observable<List<T>> =
    toList().flattenAsObservable { items ->
        val groups = mutableListOf<MutableList<T>>()
        var sum = 0
        for (item in items) {
            val itemValue = value(item)
            if (groups.isEmpty() || sum + itemValue > maxValue) {
                groups.add(mutableListOf())
                sum = 0
            }
            groups.last().add(item)
            sum += itemValue
        }
        groups
    }

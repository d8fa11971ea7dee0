package app.api

import io.reactivex.rxjava3.functions.Function
import ir.metrix.utils.rx.Optional
import okhttp3.ResponseBody
import retrofit2.Response

internal object ResponseBodyMapper {
    /**
     * The location a redirect points at, if any
     */
    val locationMapper = Function<Response<ResponseBody>, Optional<String>> {
        Optional(it.headers()["Location"])
    }
}

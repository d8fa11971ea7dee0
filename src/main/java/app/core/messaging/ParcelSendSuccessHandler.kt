package app.core.messaging

import io.reactivex.rxjava3.functions.Consumer
import ir.metrix.network.ResponseModel

/**
 * Hands the server's reply to a sent parcel on to [EventSender.onParcelsSent]
 */
internal class ParcelSendSuccessHandler(
    private val eventSender: EventSender,
    private val parcel: ParcelWithStamps
) : Consumer<ResponseModel> {
    override fun accept(response: ResponseModel) {
        eventSender.onParcelsSent(parcel.events, response)
    }
}

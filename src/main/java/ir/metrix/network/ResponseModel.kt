package ir.metrix.network

import ir.metrix.utils.Time

/**
 * The server's reply to a posted parcel
 */
internal class ResponseModel(val userId: String?, val serverTime: Time)

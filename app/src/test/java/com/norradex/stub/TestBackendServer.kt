package com.norradex.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FilterOutputStream
import java.nio.file.Path
import java.util.Collections

/**
 * The backend stand-in as the tests run it: it records each request with its JSON body and its
 * answer, so that a test can check what the app sent and what the store made of it; and while
 * [paid] is set its pay page takes the payment (the stand-in's own always answers unpaid).
 */
class TestBackendServer private constructor(dataFile: Path) : BackendServer(dataFile, 0) {
    private class Exchange(val request: String, val path: String, val body: String) {
        val answer = ByteArrayOutputStream()
    }

    private val exchanges = Collections.synchronizedList(ArrayList<Exchange>())

    @Volatile
    var paid = false

    override fun handle(ex: HttpExchange) {
        val raw = ex.requestURI.rawQuery
        val body = ex.requestBody.readAllBytes()
        val exchange = Exchange(ex.requestMethod + " " + ex.requestURI.path + (if (raw == null) "" else "?$raw"), ex.requestURI.path, String(body))
        exchanges.add(exchange)
        val out = ex.responseBody
        ex.setStreams(ByteArrayInputStream(body), object : FilterOutputStream(out) {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) {
                exchange.answer.write(b, off, len)
                out.write(b, off, len)
            }
        })
        super.handle(ex)
    }

    override fun pay(id: Int, received: String, failed: String): Response {
        if (!paid) return super.pay(id, received, failed)
        store.markPaid(id, "stand-in")
        return redirect(received, "Payment accepted for order #$id.")
    }

    /** The requests received, as "METHOD /path?query", in order. */
    fun requests(): List<String> = synchronized(exchanges) { exchanges.map { it.request } }

    /** The JSON bodies received at [path] (e.g. "/api/orders/create-guest"), in order. */
    fun bodies(path: String): List<JsonObject> =
        at(path).filter { it.body.trim().startsWith("{") }.map { JsonParser.parseString(it.body).asJsonObject }

    /** The JSON answers given at [path], in order: e.g. the orders the store created. */
    fun answers(path: String): List<JsonObject> = at(path).map { JsonParser.parseString(it.answer.toString("UTF-8")).asJsonObject }

    private fun at(path: String) = synchronized(exchanges) { exchanges.filter { it.path == path } }

    companion object {
        /** Starts one on a free loopback port. */
        fun start(dataFile: Path): TestBackendServer = TestBackendServer(dataFile).also { it.listen() }
    }
}

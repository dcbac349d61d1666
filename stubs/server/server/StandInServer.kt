/*
 * Stand-in for the app's REST server and its push host, which can't be had: a small HTTP server on
 * 127.0.0.1 that does the server's work from a JSON data file (stubs/server/data.json by default).
 * It holds the participants (certificate, PIN, year, cancelled flag, examdata body), registration
 * cards, news posts, useful documents and the latest app version; it makes the client and server
 * RSA keys for each registration token, checks the app's JWTs and signs its auth tokens, and
 * queues the push data messages that the test or start command delivers to the messaging service.
 */
package server

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.jsonwebtoken.Claims
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Base64
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class StandInServer(dataJson: String = File(DATA_FILE).readText(), val port: Int = configuredPort()) {

    private val mapper = ObjectMapper()
    @Suppress("UNCHECKED_CAST")
    private val data = mapper.readValue(dataJson, Map::class.java) as Map<String, Any?>
    private val serverKey: KeyPair = newKeyPair()
    private val clientKeys = ConcurrentHashMap<String, KeyPair>()
    private val messages = ConcurrentHashMap<String, MutableList<Map<String, String>>>()
    private var http: HttpServer? = null

    /** The registration token of every config request, in order. */
    val configRequests: MutableList<String> = CopyOnWriteArrayList()

    /** Claims of every agreement and logout notice that was verified and recorded. */
    val agreements: MutableList<Claims> = CopyOnWriteArrayList()
    val logouts: MutableList<Claims> = CopyOnWriteArrayList()

    /** The RegCardNum of every track request, in order. */
    val trackRequests: MutableList<String> = CopyOnWriteArrayList()

    /** When set, track requests get this HTTP status and no card, as from a failing server. */
    @Volatile var trackFailure: Int? = null

    /** Method and query of every news request, in order (e.g. "GET tag_slug=moye-zno&count=100&page=1"). */
    val newsRequests: MutableList<String> = CopyOnWriteArrayList()

    /** When set, news requests get this HTTP status and no posts, as from a failing news server. */
    @Volatile var newsFailure: Int? = null

    /**
     * Every document request, in order: "POST /document {Session=1}", "POST /exam-document
     * {STID=5001, TestID=101, docType=DOC_TYPE_RES_CARD}" (fields but the auth token), "GET /docs/a.pdf".
     */
    val documentRequests: MutableList<String> = CopyOnWriteArrayList()

    /** When set, document requests get this HTTP status and no PDF (e.g. 403, 410, 500). */
    @Volatile var documentFailure: Int? = null

    /** Seconds added to the time the server tells (POST time), as when the device's clock is off by as much. */
    @Volatile var clockOffsetSeconds = 0L

    /** When set, examdata requests get this HTTP status and no data (e.g. 410, 500). */
    @Volatile var examdataFailure: Int? = null

    /** The path of every request, in order (e.g. "/time", "/examdata"). */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    fun start(): StandInServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Takes the data messages queued for [regToken], as the push host hands them on. */
    fun takeMessages(regToken: String): List<Map<String, String>> =
        synchronized(messages) { messages.remove(regToken) ?: mutableListOf() }

    /** Queues an UPDATE message that asks the app to refresh its exam data or news. */
    fun queueUpdate(regToken: String, typ: String, time: Int) =
        queue(regToken, mapOf("msg" to "UPDATE", "typ" to typ, "time" to time.toString()))

    /** Replaces the examdata body of the participant [cert]/[year], as when the server's exam data change. */
    fun setExamdata(cert: String, year: String, examdata: String) {
        @Suppress("UNCHECKED_CAST")
        val found = list("participants").first { it["cert"] == cert && it["year"] == year } as MutableMap<String, Any?>
        found["examdata"] = mapper.readValue(examdata, Map::class.java)
    }

    private fun queue(regToken: String, message: Map<String, String>) {
        synchronized(messages) { messages.getOrPut(regToken) { mutableListOf() }.add(message) }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        requests.add(path)
        val form = if (exchange.requestMethod == "POST") parseForm(String(exchange.requestBody.readBytes())) else emptyMap()
        when (path) {
            "/time" -> json(exchange, 200, mapOf("time" to (System.currentTimeMillis() / 1000 + clockOffsetSeconds).toString()))
            "/version" -> json(exchange, 200, mapOf("version" to data["version"]))
            "/appconfig" -> appConfig(exchange, form["regToken"] ?: "")
            "/login" -> login(exchange, form["loginToken"] ?: "")
            "/agreement" -> notice(exchange, form["agreementToken"], agreements)
            "/logout" -> notice(exchange, form["logoutToken"], logouts)
            "/examdata" -> examdataFailure?.let { reply(exchange, it, "text/plain", "examdata failed".toByteArray()) }
                ?: participant(exchange, form["authToken"])?.let { json(exchange, 200, it["examdata"]) }
            "/document" -> document(exchange, path, form)?.let {
                val kind = if (form["Session"] == "1") "Invite card" else "Info card"
                pdf(exchange, "$kind ${it["cert"]} ${it["year"]}")
            }
            "/exam-document" -> document(exchange, path, form)?.let {
                pdf(exchange, "${form["docType"]} ${it["cert"]} ${it["year"]} STID ${form["STID"]} TestID ${form["TestID"]}")
            }
            "/track" -> track(exchange, form["RegCardNum"] ?: "")
            "/news" -> news(exchange)
            else -> {
                val doc = list("documents").firstOrNull { it["path"] == path }
                documentRequests.add("${exchange.requestMethod} $path")
                val failure = documentFailure
                if (doc != null && failure != null) reply(exchange, failure, "text/plain", "document failed".toByteArray())
                else if (doc != null) pdf(exchange, doc["title"].toString())
                else reply(exchange, 404, "text/plain", "not found".toByteArray())
            }
        }
    }

    private fun news(exchange: HttpExchange) {
        newsRequests.add("${exchange.requestMethod} ${exchange.requestURI.rawQuery}")
        val failure = newsFailure
        if (failure != null) return reply(exchange, failure, "text/plain", "news failed".toByteArray())
        json(exchange, 200, mapOf("posts" to list("news")))
    }

    /**
     * Records a POST document / exam-document request with its fields (authToken left out), then
     * answers [documentFailure] when it is set, else finds the participant (403 / 410 itself).
     */
    private fun document(exchange: HttpExchange, path: String, form: Map<String, String>): Map<String, Any?>? {
        documentRequests.add("POST $path " + form.filterKeys { it != "authToken" }.toSortedMap())
        val failure = documentFailure
        if (failure != null) return reply(exchange, failure, "text/plain", "document failed".toByteArray()).let { null }
        return participant(exchange, form["authToken"])
    }

    private fun appConfig(exchange: HttpExchange, regToken: String) {
        if (regToken.length < 32) return reply(exchange, 400, "text/plain", "bad regToken".toByteArray())
        val client = newKeyPair()
        clientKeys[regToken] = client
        val key = regToken.substring(0, 32)
        queue(regToken, mapOf(
            "msg" to "CONFIG",
            "ver" to System.currentTimeMillis().toString(),
            "ck" to encrypt(base64(client.private.encoded), key),
            "sk" to encrypt(base64(serverKey.public.encoded), key)))
        configRequests.add(regToken)
        json(exchange, 200, emptyMap<String, Any>())
    }

    private fun login(exchange: HttpExchange, loginToken: String) {
        val regToken = unverifiedClaim(loginToken, "reg_token")
        val clientKey = clientKeys[regToken]?.public ?: return reply(exchange, 401, "text/plain", ByteArray(0))
        val claims = verify(loginToken, clientKey) ?: return reply(exchange, 401, "text/plain", ByteArray(0))
        if (claims["uri"] == null || claims["iat"] == null || claims["jti"] == null) {
            return reply(exchange, 400, "text/plain", ByteArray(0))
        }
        val found = list("participants").firstOrNull { it["cert"] == claims["cert"] && it["year"] == claims["year"] }
        if (found == null || !pinMatches(found["pin"].toString(), claims["pin"].toString())) {
            return reply(exchange, 403, "text/plain", ByteArray(0))
        }
        if (found["cancelled"] == true) return reply(exchange, 410, "text/plain", ByteArray(0))
        val token = Jwts.builder()
            .setHeaderParam("typ", "JWT")
            .setClaims(mapOf(
                "iss" to "portal.example/rest-api/",
                "cert" to found["cert"],
                "year" to found["year"],
                "sub" to "AUTH",
                "auth" to true,
                "reg_token" to regToken))
            .signWith(SignatureAlgorithm.RS256, serverKey.private)
            .compact()
        json(exchange, 200, mapOf("token" to token))
    }

    /** Agreement and logout notices: the JWT is signed with the client key of its auth token's registration. */
    private fun notice(exchange: HttpExchange, token: String?, into: MutableList<Claims>) {
        val authToken = token?.let { unverifiedClaim(it, "auth_jwt") }
        val auth = authToken?.let { verify(it, serverKey.public) }
        // The auth token's registration, or the notice's own one after a new registration token.
        val claims = auth?.let { listOfNotNull(it["reg_token"], unverifiedClaim(token, "reg_token")) }
            ?.mapNotNull { clientKeys[it]?.public }?.firstNotNullOfOrNull { verify(token, it) }
        if (claims == null) return reply(exchange, 403, "text/plain", ByteArray(0))
        into.add(claims)
        json(exchange, 200, emptyMap<String, Any>())
    }

    /** The participant whose auth token this is; answers 403 itself when there is none. */
    private fun participant(exchange: HttpExchange, authToken: String?): Map<String, Any?>? {
        val claims = authToken?.let { verify(it, serverKey.public) }
        val found = claims?.let { c -> list("participants").firstOrNull { it["cert"] == c["cert"] && it["year"] == c["year"] } }
        if (found == null || found["cancelled"] == true) reply(exchange, if (found == null) 403 else 410, "text/plain", ByteArray(0))
        return found?.takeIf { it["cancelled"] != true }
    }

    private fun track(exchange: HttpExchange, regCardNum: String) {
        trackRequests.add(regCardNum)
        val failure = trackFailure
        if (failure != null) return reply(exchange, failure, "text/plain", "track failed".toByteArray())
        val card = list("cards").firstOrNull { it["RegCardNum"] == regCardNum }
        json(exchange, 200, card?.let { mapOf("errorCode" to 0) + it }
            ?: mapOf("errorCode" to 1, "postSent" to 0, "errorMessage" to "Card $regCardNum was not found"))
    }

    /**
     * The app sends the PIN hash without its "SHA-512" prefix: the hex salt, "$", and the hex
     * SHA-512 of the salt followed by the PIN, both as UTF-8 text.
     */
    private fun pinMatches(pin: String, carried: String): Boolean {
        val salt = carried.substringBefore('$', "")
        val digest = MessageDigest.getInstance("SHA-512").digest((salt + pin).toByteArray(Charsets.UTF_8))
        return salt.isNotEmpty() && carried == salt + "$" + digest.joinToString("") { "%02x".format(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun list(name: String): List<Map<String, Any?>> = (data[name] as List<Map<String, Any?>>?) ?: emptyList()

    private fun verify(token: String, key: PublicKey): Claims? =
        runCatching { Jwts.parser().setSigningKey(key).parseClaimsJws(token).body }.getOrNull()

    private fun unverifiedClaim(token: String, name: String): String? = runCatching {
        val body = String(Base64.getUrlDecoder().decode(token.split(".")[1]))
        mapper.readValue(body, Map::class.java)[name] as String?
    }.getOrNull()

    private fun json(exchange: HttpExchange, code: Int, body: Any?) =
        reply(exchange, code, "application/json", mapper.writeValueAsBytes(body))

    private fun pdf(exchange: HttpExchange, text: String) = reply(exchange, 200, "application/pdf", makePdf(text))

    private fun reply(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    companion object {
        const val DATA_FILE = "stubs/server/data.json"

        /** The port of BASE_REST_SERVER_URL in the app's koin.properties. */
        fun configuredPort(): Int {
            val properties = Properties()
            File("src/main/assets/koin.properties").inputStream().use { properties.load(it) }
            return URI(properties.getProperty("BASE_REST_SERVER_URL")).port
        }

        fun parseForm(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

        fun newKeyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

        fun base64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

        /** AES/CTR keyed by the UTF-8 bytes of [key], with the 16-byte IV in front, in Base64. */
        fun encrypt(plain: String, key: String): String {
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv))
            return base64(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
        }

        /** A one-page PDF that shows [text]. */
        fun makePdf(text: String): ByteArray {
            val safe = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            val content = "BT /F1 16 Tf 50 780 Td ($safe) Tj ET"
            val objects = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${content.length} >>\nstream\n$content\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
            val out = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, body ->
                out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") }
            }
            val xref = out.length
            out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
            out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return out.toString().toByteArray(Charsets.ISO_8859_1)
        }

        /** Starts the stand-in alone: `mvn -q test-compile exec:java -Dexec.mainClass=server.StandInServer -Dexec.classpathScope=test`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(File(args.firstOrNull() ?: DATA_FILE).readText()).start()
            println("Stand-in server on http://127.0.0.1:${server.port}/ (Ctrl-C stops it)")
        }
    }
}

package json.converter

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

/** A plain JVM test: it builds no Retrofit, whose platform check would load android.os.Build outside Robolectric. */
class JsonConverterFactoryTest {

    @Test
    fun replyThatStartsWithTheUtf8ByteOrderMarkIsRead() {
        val converter = JsonConverterFactory.createDefault().withLenient()
            .responseBodyConverter(Map::class.java, arrayOf(), null)!!
        val body = ResponseBody.create(MediaType.get("application/json"), "\uFEFF{\"time\": \"1765778400\"}".toByteArray())
        assertEquals(mapOf("time" to "1765778400"), converter.convert(body))
    }
}

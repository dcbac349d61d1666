/*
 * Converts between JSON objects and LoginApi.ServerTime, reading the time key as a string and
 * writing it back as a one-key object. An absent key falls back to the empty string, but an
 * explicit null throws JsonDataException.
 */
package com.ixlano.myzno.data.repository.login.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginApi_ServerTimeJsonAdapter(moshi: Moshi) : JsonAdapter<LoginApi.ServerTime>() {
  private val options: JsonReader.Options = JsonReader.Options.of("time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "time")

  override fun toString(): String = "GeneratedJsonAdapter(LoginApi.ServerTime)"

  override fun fromJson(reader: JsonReader): LoginApi.ServerTime {
    var time: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is time, the only name in options. Every other key returns -1 and is skipped along
      // with its value.
      when (reader.selectName(options)) {
        // If time appears twice, the later value overwrites the earlier one.
        0 -> time = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"other": 1} is skipped entirely and becomes ServerTime(time = ""), so callers
    // cannot tell a missing time from an empty one.
    return LoginApi.ServerTime(
        time = time ?: ""
    )
  }

  override fun toJson(writer: JsonWriter, value: LoginApi.ServerTime?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    stringAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}

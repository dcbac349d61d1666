/*
 * Converts between JSON objects and LoginApi.AuthToken, reading only the token key and writing the
 * value back as a one-key object. A missing token gives the empty string, while a token set to
 * null throws.
 */
package com.ixlano.myzno.data.repository.login.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginApi_AuthTokenJsonAdapter(moshi: Moshi) : JsonAdapter<LoginApi.AuthToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String = "GeneratedJsonAdapter(LoginApi.AuthToken)"

  override fun fromJson(reader: JsonReader): LoginApi.AuthToken {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index into options (0 for token) or -1 for any other key. For -1,
      // both the name and the value are skipped, so extra fields do not break parsing.
      when (reader.selectName(options)) {
        0 -> token = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'token' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {} gives AuthToken(token = ""), the same as the constructor default. {"token":
    // null} has already thrown in the loop above.
    return LoginApi.AuthToken(
        token = token ?: ""
    )
  }

  /**
   * Only non-null values can be written, so callers that must emit null need the nullSafe()
   * wrapper.
   */
  override fun toJson(writer: JsonWriter, value: LoginApi.AuthToken?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }
}

/*
 * Converts a JSON object into ConfigApi.AppVersion with Moshi, reading only the version name and
 * skipping every other name together with its value.
 */
package com.ixlano.myzno.data.repository.config.api

import com.ixlano.myzno.data.repository.config.api.ConfigApi.AppVersion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JSON to Object adapter for [ConfigApi.AppVersion]
 */
public class ConfigApi_AppVersionJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersion>() {
  private val options: JsonReader.Options = JsonReader.Options.of("version")

  public override fun fromJson(reader: JsonReader): AppVersion? {
    var result: AppVersion? = null
    // Stays -1 when the object has no version name, matching the AppVersion default; for example
    // {"build":3} yields version -1.
    var version = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of the name in options, so 0 means version and -1 means any
      // name not listed there.
      when (reader.selectName(options)) {
        0 -> version = reader.nextInt()
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    result = AppVersion()
    result.version = version

    return result
  }

  public override fun toJson(writer: JsonWriter, value: AppVersion?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(ConfigApi.AppVersion)"
}

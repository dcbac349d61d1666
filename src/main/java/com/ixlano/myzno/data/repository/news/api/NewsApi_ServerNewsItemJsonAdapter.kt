/*
 * Turns one JSON post object into NewsApi.ServerNewsItem and back. Reading collects the five known
 * keys into nullable locals in any order and skips all others. The item is built only after the
 * object is closed. Unlike the login adapters, every field is required: a key set to null and a
 * key left out both raise JsonDataException, differing only in message. Writing emits the keys in
 * the fixed order id, url, title, excerpt, date.
 */
package com.ixlano.myzno.data.repository.news.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NewsApi_ServerNewsItemJsonAdapter(moshi: Moshi) : JsonAdapter<NewsApi.ServerNewsItem>() {
  /**
   * The position of each name sets the branch indices below: 0 id, 1 url, 2 title, 3 excerpt, 4
   * date.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "title", "excerpt",
      "date")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * This single String adapter is shared by url, title, excerpt and date, even though the name
   * passed is url.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  override fun toString(): String = "GeneratedJsonAdapter(NewsApi.ServerNewsItem)"

  override fun fromJson(reader: JsonReader): NewsApi.ServerNewsItem {
    // The locals start as null so that, after the loop, a null one means its key never appeared.
    var id: Long? = null
    var url: String? = null
    var title: String? = null
    var excerpt: String? = null
    var date: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> id = longAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> url = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
        2 -> title = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")
        3 -> excerpt = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'excerpt' was null at ${reader.path}")
        4 -> date = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'date' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id": 5, "url": "u"} leaves title, excerpt and date null. Construction then stops
    // at title with the Required property missing error, and no partial item is returned.
    return NewsApi.ServerNewsItem(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        url = url ?: throw JsonDataException("Required property 'url' missing at ${reader.path}"),
        title = title ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
        excerpt = excerpt ?: throw JsonDataException("Required property 'excerpt' missing at ${reader.path}"),
        date = date ?: throw JsonDataException("Required property 'date' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: NewsApi.ServerNewsItem?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The write order is fixed and does not depend on the key order that was read.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("excerpt")
    stringAdapter.toJson(writer, value.excerpt)
    writer.name("date")
    stringAdapter.toJson(writer, value.date)
    writer.endObject()
  }
}

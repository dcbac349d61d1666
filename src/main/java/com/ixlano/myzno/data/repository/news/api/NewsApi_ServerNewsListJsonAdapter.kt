/*
 * Reads and writes NewsApi.ServerNewsList, whose only key, posts, holds an array decoded element
 * by element as ServerNewsItem. A missing or null posts throws JsonDataException. An empty array
 * gives an empty list, and unknown top-level keys are skipped.
 */
package com.ixlano.myzno.data.repository.news.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NewsApi_ServerNewsListJsonAdapter(moshi: Moshi) : JsonAdapter<NewsApi.ServerNewsList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("posts")

  /**
   * Types.newParameterizedType builds the List<ServerNewsItem> type at runtime, because a class
   * literal alone would lose the element type to erasure.
   */
  private val listOfServerNewsItemAdapter: JsonAdapter<List<NewsApi.ServerNewsItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NewsApi.ServerNewsItem::class.java),
      emptySet(), "posts")

  override fun toString(): String = "GeneratedJsonAdapter(NewsApi.ServerNewsList)"

  override fun fromJson(reader: JsonReader): NewsApi.ServerNewsList {
    var posts: List<NewsApi.ServerNewsItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If any element fails to decode, the exception ends the whole read; there is no per-post
        // recovery, so one bad post loses every post.
        0 -> posts = listOfServerNewsItemAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'posts' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"count": 3} has no posts key, so this throws Required property 'posts' missing
    // instead of returning an empty list.
    return NewsApi.ServerNewsList(
        posts = posts ?: throw JsonDataException("Required property 'posts' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: NewsApi.ServerNewsList?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("posts")
    listOfServerNewsItemAdapter.toJson(writer, value.posts)
    writer.endObject()
  }
}

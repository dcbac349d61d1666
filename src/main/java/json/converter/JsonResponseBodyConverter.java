package json.converter;

import com.squareup.moshi.JsonDataException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;

import okhttp3.ResponseBody;

import okio.BufferedSource;

import retrofit2.Converter;

public final class JsonResponseBodyConverter<T> implements Converter {
  public static final okio.ByteString EMPTY_BYTE_STRING = okio.ByteString.decodeHex("EFBBBF");
  public final JsonAdapter<T> adapter;

  public JsonResponseBodyConverter(JsonAdapter<T> adapter) {
    this.adapter = adapter;
  }

  @Override public Object convert(Object o) throws java.io.IOException {
      ResponseBody value = (ResponseBody) o;
      BufferedSource source = value.source();
    try {
      // Skip the prefix if the source starts with it.
      if (source.rangeEquals(0L, EMPTY_BYTE_STRING)) {
        source.skip(EMPTY_BYTE_STRING.size());
      }
        JsonReader reader = JsonReader.of(source);
      T result = adapter.fromJson(reader);
      if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
              JsonDataException jsonDataException = new JsonDataException("JSON document was not fully consumed.");
              throw jsonDataException;
      }
      return result;
    } finally {
      value.close();
    }
  }
}

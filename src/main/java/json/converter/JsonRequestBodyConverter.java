package json.converter;

import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.JsonAdapter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class JsonRequestBodyConverter<T> implements Converter {
  public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

  public final JsonAdapter<T> adapter;

  public JsonRequestBodyConverter(JsonAdapter<T> adapter) {
    this.adapter = adapter;
  }

  @Override public Object convert(Object value) throws java.io.IOException {
    Buffer buffer = new Buffer();
    JsonWriter writer = JsonWriter.of(buffer);
    adapter.toJson(writer, (T) value);
      return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
  }
}

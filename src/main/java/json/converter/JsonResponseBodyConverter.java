package json.converter;

import com.squareup.moshi.JsonDataException;

import e.i.a.s;
import e.i.a.v;

import i.P;

import j.i_2;

import m.j_2;

public final class JsonResponseBodyConverter<T> implements j_2 {
  public static final j.j_2 EMPTY_BYTE_STRING = j.j_2.b.a("");
  public final s<T> adapter;

  public JsonResponseBodyConverter(s<T> adapter) {
    this.adapter = adapter;
  }

  @Override public Object a(Object o) {
      P value = (P) o;
      i_2 source = value.i();
    try {
      // Skip the prefix if the source starts with it.
      if (source.a(0L, EMPTY_BYTE_STRING)) {
        source.skip(EMPTY_BYTE_STRING.g());
      }
        v reader = v.a(source);
      T result = adapter.a(reader);
      if (reader.r() != v.Token.END_DOCUMENT) {
              JsonDataException jsonDataException = new JsonDataException("JSON document was not fully consumed.");
              throw jsonDataException;
      }
      return result;
    } finally {
      value.close();
    }
  }
}

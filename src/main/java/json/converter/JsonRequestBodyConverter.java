package json.converter;

import e.i.a.A;
import e.i.a.s;

import i.C;
import i.K;

import j.g_2;

import m.j_2;

public final class JsonRequestBodyConverter<T> implements j_2 {
  public static final C MEDIA_TYPE = C.a("application/json; charset=UTF-8");

  public final s<T> adapter;

  public JsonRequestBodyConverter(s<T> adapter) {
    this.adapter = adapter;
  }

  @Override public Object a(Object value) {
    g_2 buffer = new g_2();
    A writer = A.a(buffer);
    adapter.a(writer, (T) value);
      return new K(MEDIA_TYPE, new j.j_2(buffer.j()));
  }
}

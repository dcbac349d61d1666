package json.converter;

import e.i.a.H;
import e.i.a.s;
import e.i.a.u;

import i.M;
import i.P;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import m.F;
import m.j_2;

public final class JsonConverterFactory extends j_2.Factory {

    public final H moshi;
    public final boolean lenient;
    public final boolean failOnUnknown;
    public final boolean serializeNulls;

    public JsonConverterFactory(H moshi, boolean lenient, boolean failOnUnknown,
                                 boolean serializeNulls) {
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }

    /** Create an instance using a default {@link H} instance for conversion. */
    public static JsonConverterFactory createDefault() {
        H.Builder builder = new H.Builder();
        return new JsonConverterFactory(new H(builder), false, false, false);
    }

    /** Create a copy of the previous {@link JsonConverterFactory} setting {@code lenient} to true. */
    public JsonConverterFactory withLenient() {
        return new JsonConverterFactory(moshi, true, failOnUnknown, serializeNulls);
    }

    @Override
    public j_2<P, ?> a(Type type,
                       Annotation[] annotations,
                       F retrofit) {
        s<?> adapter = moshi.a(type, jsonQualifiers(annotations), null);
        if (lenient) {
            adapter = adapter.b();
        }
        if (failOnUnknown) {
            adapter = adapter.a();
        }
        if (serializeNulls) {
            adapter = adapter.d();
        }
        return new JsonResponseBodyConverter<>(adapter);
    }

    @Override
    public j_2<?, M> a(Type type,
                       Annotation[] parameterAnnotations,
                       Annotation[] methodAnnotations,
                       F retrofit) {
        s<?> adapter = moshi.a(type, jsonQualifiers(parameterAnnotations), null);
        if (lenient) {
            adapter = adapter.b();
        }
        if (failOnUnknown) {
            adapter = adapter.a();
        }
        if (serializeNulls) {
            adapter = adapter.d();
        }
        return new JsonRequestBodyConverter<>(adapter);
    }

    public static Set<? extends Annotation> jsonQualifiers(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(u.class)) {
                if (result == null) {
                    result = new LinkedHashSet<>();
                }
                result.add(annotation);
            }
        }
        return result != null
        ? Collections.unmodifiableSet(result)
        : Collections.<Annotation>emptySet();
    }
}

package json.converter;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import retrofit2.Retrofit;
import retrofit2.Converter;

public final class JsonConverterFactory extends Converter.Factory {

    public final Moshi moshi;
    public final boolean lenient;
    public final boolean failOnUnknown;
    public final boolean serializeNulls;

    public JsonConverterFactory(Moshi moshi, boolean lenient, boolean failOnUnknown,
                                 boolean serializeNulls) {
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }

    /** Create an instance using a default {@link H} instance for conversion. */
    public static JsonConverterFactory createDefault() {
        Moshi.Builder builder = new Moshi.Builder();
        return new JsonConverterFactory(builder.build(), false, false, false);
    }

    /** Create a copy of the previous {@link JsonConverterFactory} setting {@code lenient} to true. */
    public JsonConverterFactory withLenient() {
        return new JsonConverterFactory(moshi, true, failOnUnknown, serializeNulls);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                       Annotation[] annotations,
                       Retrofit retrofit) {
        JsonAdapter<?> adapter = moshi.adapter(type, jsonQualifiers(annotations), null);
        if (lenient) {
            adapter = adapter.lenient();
        }
        if (failOnUnknown) {
            adapter = adapter.failOnUnknown();
        }
        if (serializeNulls) {
            adapter = adapter.serializeNulls();
        }
        return new JsonResponseBodyConverter<>(adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                       Annotation[] parameterAnnotations,
                       Annotation[] methodAnnotations,
                       Retrofit retrofit) {
        JsonAdapter<?> adapter = moshi.adapter(type, jsonQualifiers(parameterAnnotations), null);
        if (lenient) {
            adapter = adapter.lenient();
        }
        if (failOnUnknown) {
            adapter = adapter.failOnUnknown();
        }
        if (serializeNulls) {
            adapter = adapter.serializeNulls();
        }
        return new JsonRequestBodyConverter<>(adapter);
    }

    public static Set<? extends Annotation> jsonQualifiers(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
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

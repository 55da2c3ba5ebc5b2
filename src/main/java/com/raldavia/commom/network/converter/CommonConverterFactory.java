/*
 * Retrofit converter factory: a response of any type is parsed by CommonResponseBodyConverter with
 * a Gson adapter for that type. Every @Body is serialized by Gson into a JSON object with the
 * configured common fields added. Retrofit takes the first factory that returns a converter, and
 * neither method here returns null, so factories added after this one are never consulted.
 */
package com.raldavia.commom.network.converter;

import com.raldavia.commom.network.DlbNetWork;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 返回体走 CommonResponseBodyConverter; @Body 用 Gson 写成 JSON, 并加上公共参数
 */
public final class CommonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private final Gson gson = new Gson();

    public static CommonConverterFactory create() {
        return new CommonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeToken<?> token = TypeToken.get(type);
        // The raw type is passed along as well, so the response converter knows the target class.
        return new CommonResponseBodyConverter<>(gson, gson.getAdapter(token), token.getRawType());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // The body must serialize to a JSON object, because an array or a primitive makes
                // getAsJsonObject throw. DlbNetWork must already be initialized with external
                // params.
                JsonObject body = gson.toJsonTree(value).getAsJsonObject();
                // 公共参数每次请求时取, 如当前的 token
                Map common = DlbNetWork.get().externalParams().getCommonBodyMap();
                // A null common map adds no fields.
                if (common != null) {
                    for (Object o : common.entrySet()) {
                        Map.Entry entry = (Map.Entry) o;
                        // A common key already in the body has its value replaced. Example: body
                        // {"page":1} with common {"uid":7} is sent as {"page":1,"uid":7}.
                        body.add(String.valueOf(entry.getKey()), gson.toJsonTree(entry.getValue()));
                    }
                }
                // MEDIA_TYPE marks the body as UTF-8 JSON.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(body));
            }
        };
    }
}

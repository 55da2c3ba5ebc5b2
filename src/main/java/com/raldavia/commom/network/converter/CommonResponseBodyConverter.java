/*
 * Turns a Retrofit response body into the caller's type by reading it fully as UTF-8, checking the
 * BaseModel status, then deserializing only the data field. A failed status becomes ApiException,
 * an absent or null data field becomes SuccessButNoDataException, and other parse problems surface
 * as JsonParseException. In non-release builds, a body that Gson cannot parse is retried as gzip.
 */
package com.raldavia.commom.network.converter;

import android.text.TextUtils;

import com.raldavia.commom.network.DlbNetWork;
import com.raldavia.commom.network.exception.ApiException;
import com.raldavia.commom.network.exception.SuccessButNoDataException;
import com.raldavia.commom.network.interfaces.INetExternalParams;
import com.raldavia.commom.network.model.BaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 自定义response 结果转化类
 */
final class CommonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Raw target type, compared against String.class to skip Gson for string payloads.
     */
    private Class targetClass;
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private INetExternalParams params;

    CommonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Class clz) {
        this.gson = gson;
        this.adapter = adapter;
        this.targetClass = clz;
        params = DlbNetWork.get().externalParams();
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // The body is buffered whole so it can be parsed twice, once as the envelope and once for
        // data, and re-read as gzip if needed.
        InputStream is = value.byteStream();
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int ch;
        while ((ch = is.read(buffer)) != -1) {
            bytestream.write(buffer, 0, ch);
        }
        bytestream.flush();
        byte data[] = bytestream.toByteArray();
        String json = new String(data, "utf-8");
        BaseModel response = null;
        try {
            response = gson.fromJson(json, BaseModel.class);
        } catch (Exception e) {
            //解析GSON出错时,非release环境下先按gzip解压数据再重新解析
            if(!params.isRelease()) {
                json = unZip(new ByteArrayInputStream(bytestream.toByteArray()));
                response = gson.fromJson(json, BaseModel.class);
            }
        }

        // A null response here means the envelope did not parse in release mode; it falls through,
        // JSONObject then fails, and the error ends as JsonParseException.
        if (response != null && !response.isSuccess()) {
            value.close();
            throw new ApiException(response.code,response.msg);
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string for a missing key and "null" for a JSON null, both
            // treated as no data; an object or array comes back as its JSON text for the adapter.
            String data_string=jsonObject.optString("data");
            if(TextUtils.equals("null",data_string)
                    || TextUtils.isEmpty(data_string) || "null".equalsIgnoreCase(data_string))
                throw new SuccessButNoDataException();

            //判断class，如果是String就不要gson转换了
            if(targetClass == String.class)
            {
                // The data text is returned as is, so a string payload "abc" yields abc and an
                // object payload yields its raw JSON.
                return (T) data_string;
            }
            JsonReader jsonRead = gson.newJsonReader(new StringReader(data_string));
            return adapter.read(jsonRead);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown as its own type; every other failure becomes JsonParseException.
            if(e instanceof SuccessButNoDataException)
            {
                throw new SuccessButNoDataException();
            }
            else
            {
                throw new JsonParseException(e.getMessage());
            }

        } finally {
            // Closes the body and buffer on every exit from the second parse, including the String
            // early return.
            value.close();
            bytestream.close();
        }
    }



    /**
     * 解压gzip字符串
     */
    private String unZip(InputStream inputStream) throws IOException {
        GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = gzipInputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        // Decodes with the platform default charset, not the explicit UTF-8 used for the plain
        // body.
        String result = byteArrayOutputStream.toString();
        byteArrayOutputStream.close();
        gzipInputStream.close();
        return result;
    }
}

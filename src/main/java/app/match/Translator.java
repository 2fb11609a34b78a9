/*
 * Translates text through a public translation web endpoint. When online, it schedules work on
 * ChatDataHelper.executor that builds a URL from the target language str and the URL-encoded text
 * str2, reads the whole reply, and joins the translated segments. The callback gets 0 with the
 * text, 19235 on the calling thread when offline, or 128 on any failure or empty result.
 */
package app.match;

import android.content.Context;
import android.text.TextUtils;

import app.account.ChatDataHelper;
import app.billing.AppUtils;
import callback.ResultCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

public final class Translator {
    public static void translate(final Context context, final String str, final String str2, final ResultCallback resultCallback) {
        if (!AppUtils.isNetworkConnected(context)) {
            resultCallback.onResult(19235, null);
        } else {
            ChatDataHelper.executor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    ResultCallback resultCallback2 = resultCallback;
                    String str3 = str2;
                    String str4 = str;
                    try {
                        // Only the text is URL-encoded; the target language code is inserted as
                        // given, for example "fr".
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(app.account.CdnConfig.host("https://translate.googleapis.com/translate_a/single?ie=UTF-8&oe=UTF-8&client=gtx&sl=auto&tl=") + str4 + "&dt=t&q=" + URLEncoder.encode(str3, "utf-8")).openConnection();
                        httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:20.0) Gecko/20100101 Firefox/20.0");
                        httpURLConnection.setDoOutput(true);
                        StringBuffer stringBuffer = new StringBuffer();
                        try {
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] bArr = new byte[4096];
                                while (true) {
                                    // The response is read in 4096-byte chunks until end of stream. The
                                    // chunks are collected as bytes and decoded together.
                                    int i = bufferedInputStream.read(bArr, 0, 4096);
                                    if (-1 == i) {
                                        break;
                                    }
                                    byteArrayOutputStream.write(bArr, 0, i);
                                }
                                stringBuffer.append(byteArrayOutputStream.toString("UTF-8"));
                            } finally {
                                // The stream is closed and the connection is disconnected even
                                // when reading fails; the exception then reaches the outer catch
                                // and leads to 128.
                                bufferedInputStream.close();
                            }
                        } finally {
                            httpURLConnection.disconnect();
                        }
                        // the translated text is split into segments at [0][i][0]
                        JSONArray jSONArray = new JSONArray(stringBuffer.toString());
                        if (jSONArray.length() > 0) {
                            JSONArray jSONArrayOptJSONArray = jSONArray.optJSONArray(0);
                            if (jSONArrayOptJSONArray != null && jSONArrayOptJSONArray.length() > 0) {
                                // The capacity of twice the input length is only a starting size.
                                StringBuilder sb = new StringBuilder(str3.length() * 2);
                                for (int i2 = 0; i2 < jSONArrayOptJSONArray.length(); i2++) {
                                    JSONArray jSONArrayOptJSONArray2 = jSONArrayOptJSONArray.optJSONArray(i2);
                                    if (jSONArrayOptJSONArray2 != null && jSONArrayOptJSONArray2.length() > 0) {
                                        String strOptString = jSONArrayOptJSONArray2.optString(0);
                                        // Segments that are missing or empty are skipped, so the
                                        // remaining ones join without gaps.
                                        if (!TextUtils.isEmpty(strOptString)) {
                                            sb.append(strOptString);
                                        }
                                    }
                                }
                                String string = sb.toString();
                                // An empty joined result falls through to 128, the same as a
                                // failure.
                                if (!TextUtils.isEmpty(string)) {
                                    resultCallback2.onResult(0, string);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after any exception, and also when the reply is empty or lacks the
                    // expected array nesting.
                    resultCallback2.onResult(128, null);
                }
            });
        }
    }
}

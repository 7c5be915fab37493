/*
 * Builds the networking stack: an OkHttp client whose first interceptor signs requests with
 * session credentials, and a Retrofit instance on top of it. When the stored session has an app
 * secret, the interceptor turns the existing body into text with readRequestBody, appends form
 * fields for app, restaurant, user and locale, and resends the request as a form-encoded POST.
 * Without an app secret the request passes through unchanged. The client from createHttpClient is
 * meant to be handed to createRetrofit.
 */
package unnamed

import android.util.Log

import com.bratarel.models.Session

import java.io.IOException

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiModule {

    fun createHttpClient(preferenceManager: SessionPreferences, languageRepo: LanguageManager, sessionLocalDS: SessionLocalDataSource): OkHttpClient {

        //will print network output in console
        val loggingInterceptor = HttpLoggingInterceptor()
        // HEADERS logs request and response lines and headers but no bodies, so the appended form
        // fields are not printed.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS

        //initialize okhttpclient
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val originalRequest = chain.request()
                    val originalHttpUrl = originalRequest.url()

                    //retrieve session from preference
                    val session: Session? = preferenceManager.getSession()

                    val url = originalHttpUrl.newBuilder()
                            .build()

                    //replace original builder with new parameters
                    val requestBuilder = originalRequest.newBuilder()
                            .url(url)

                    //perform request and being loading request loading as string and build new request
                    val request: Request
                    // Signing depends only on appSecret being present; appId and restaurantId must
                    // then be non-null too, or the !! below throws inside the interceptor.
                    if (session?.appSecret != null) {
                        Log.e("TAG", "APP_ID => ${session.appId}")
                        Log.e("TAG", "RESTAURANT_ID => ${session.restaurantId}")
                        Log.e("TAG", "APP_USER_ID => ${session.userId}")

                        val session_ = sessionLocalDS.getSession()
                        // Prefers the appUserId of the local-data-source session and falls back to
                        // the preference session's userId.
                        val appUserId = session_?.appUserId?.toString() ?: session.userId

                        val formBody = FormBody.Builder()
                                .add("app_id", session.appId!!)
                                .add("app_secret", session.appSecret!!)
                                .add("restaurant_id", session.restaurantId!!)
                                .add("app_user_id", appUserId)
                                .add("locale", languageRepo.getLanguage().value)
                                .build()

                        //perform old build to get post body
                        val postRequest = requestBuilder.build()
                        val oldBodyString = readRequestBody(postRequest.body())
                        // Joins the old and new form strings with "&" only when the old body had
                        // content; e.g. "a=1" plus "locale=en" gives "a=1&locale=en", while an
                        // empty body gives just "locale=en".
                        val postBodyString = oldBodyString + (if (oldBodyString.isNotEmpty()) "&" else "") + readRequestBody(formBody)

                        // Forces POST with a form-urlencoded UTF-8 body, whatever the original
                        // method was.
                        request = requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postBodyString)).build()
                    } else {
                        request = requestBuilder.build()
                    }
                    // The signing interceptor is registered before the logging one, so the logger
                    // sees the rewritten request.
                    return@addInterceptor chain.proceed(request)
                }
                .addInterceptor(loggingInterceptor)
                .build()
        return client
    }

    /**
     * Uses ApiConfig.baseUrl, returns RxJava2 types from service methods and parses JSON with
     * Gson.
     */
    fun createRetrofit(okHttpClient: OkHttpClient): Retrofit {
        val retrofit = Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return retrofit
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a null body gives an empty
     * string.
     */
    private fun readRequestBody(requestBody: RequestBody?): String {
        try {
            val buffer = Buffer()
            if (requestBody != null) {
                requestBody.writeTo(buffer)
                return buffer.readUtf8()
            }
            return ""
        } catch (e: IOException) {
            return "did not work"
        }
    }
}

/*
 * Declares the Retrofit endpoints for the backend: phone-code login, user info, order checking,
 * querying and creation, account deletion and update, plus raw calls to caller-chosen URLs. Paths
 * without a leading slash resolve against the Retrofit base URL, and methods taking @Url replace
 * it with the given address. Authenticated calls carry token and userId as request headers, and
 * most replies arrive wrapped in HttpResult.
 */
package com.syvelin.officeonphone.http

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface Api {
    @Headers("Content-Type:application/json")
    @POST("v1/sendcode")
    fun sendCode(@Body params: SendCodeParams): Call<HttpResult<String>>

    @Headers("Content-Type:application/json")
    @POST("v1/login")
    fun login(@Body params: LoginParams): Call<HttpResult<LoginResult>>

    /**
     * Both postJson overloads post to an arbitrary URL and hand back the reply as an unparsed Gson
     * JsonObject; this one serializes TaskId as the JSON body.
     */
    @POST
    fun postJson(@Url url: String, @Body ids: TaskId): Call<JsonObject>

    @POST
    fun postJson(@Url url: String): Call<JsonObject>

    @GET
    fun deleteRemoteDoc(@Url url: String): Call<String>

    @GET("v1/user/userinfo")
    fun userInfo(@Header("token") token: String, @Header("userId") userId: String): Call<HttpResult<LoginResult>>

    @Headers("Content-Type:application/json")
    @POST("v1/user/checkorder")
    fun checkOrder(@Header("token") token: String, @Header("userId") userId: String): Call<HttpResult<LoginResult>>
      
    @Headers("Content-Type:application/json")
    @POST("v1/user/queryorder")
    fun queryOrderState(@Header("token") token: String, @Header("userId") userId: String, @Body param: QueryOrderParams): Call<HttpResult<String>>

    /**
     * Unlike the other order calls, the reply is a raw JsonObject rather than an HttpResult, so
     * callers read its fields themselves.
     */
    @Headers("Content-Type:application/json")
    @POST("v1/user/createorder")
    fun createOrder(@Header("token") token: String, @Header("userId") userId: String, @Body param: CreateOrderParams): Call<JsonObject>

    @DELETE("v1/user/delete")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    fun deleteUser(@Header("token") token: String, @Header("userId") userId: String): Call<HttpResult<String>>

    /**
     * Sends no token or userId headers, so the server has only the body to go on.
     */
    @Headers("Content-Type:application/json")
    @POST("v1/update_user")
    fun updateUser(@Body updateParams: UpdateUserParams): Call<HttpResult<String>>

}

/*
 * Retrofit declarations of the speech-recognition HTTP endpoints, each returned as an RxJava 3
 * Observable: a health check, a multipart upload with a language part transcribed straight into an
 * AsrResult, a JSON-body transcription of a message, and a multipart upload that creates an AsrJob
 * which getJob later fetches by id.
 */
package com.chat.uikit.asr

import com.alibaba.fastjson.JSONObject

import io.reactivex.rxjava3.core.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface AsrService {
    @GET("asr/health")
    fun health(): Observable<JSONObject>

    @Multipart
    @POST("asr/transcribe")
    fun transcribe(
        @Part file: MultipartBody.Part,
        @Part("language") language: RequestBody
    ): Observable<AsrResult>

    @POST("asr/transcribe-message")
    fun transcribeMessage(@Body body: JSONObject): Observable<AsrResult>

    @Multipart
    @POST("asr/jobs")
    fun createJob(
        @Part file: MultipartBody.Part,
        @Part("language") language: RequestBody
    ): Observable<AsrJob>

    @GET("asr/jobs/{id}")
    fun getJob(@Path("id") id: String): Observable<AsrJob>
}

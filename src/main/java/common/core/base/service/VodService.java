/*
 * Retrofit declaration of the backend's account and rank endpoints, each returning an Observable
 * of BaseResult. Form posts send their arguments as url-encoded fields, and GETs send them as
 * query parameters. DefaultImpls holds static helpers for Kotlin default arguments, which fill a
 * call's type with "register" when that parameter's mask bit is set.
 */
package common.core.base.service;

import cn.jaldera.vod.bean.BaseResult;
import cn.jaldera.vod.bean.OpenRegister;
import cn.jaldera.vod.bean.RankBean;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The backend's API. */
public interface VodService {
    /**
     * Asks whether registering needs a verification code.
     */
    @GET("api/register/open")
    @NotNull
    Observable<BaseResult<OpenRegister>> getOpenRegister();

    /**
     * Form post of phone and type; through DefaultImpls, type defaults to "register".
     */
    @FormUrlEncoded
    @POST("api/code/send")
    @NotNull
    Observable<BaseResult<String>> sendVerifyCode(@Field("phone") @NotNull String phone, @Field("type") @NotNull String type);

    @FormUrlEncoded
    @POST("api/register/code")
    @NotNull
    Observable<BaseResult<String>> registerByCode(@Field("phone") @NotNull String phone, @Field("password") @NotNull String password,
                                                  @Field("code") @NotNull String code, @Field("type") @NotNull String type);

    /**
     * Registering without a code sends the password twice, the second time as surePassword.
     */
    @FormUrlEncoded
    @POST("api/register")
    @NotNull
    Observable<BaseResult<String>> register(@Field("phone") @NotNull String phone, @Field("password") @NotNull String password,
                                            @Field("surePassword") @NotNull String surePassword);

    @FormUrlEncoded
    @POST("api/login")
    @NotNull
    Observable<BaseResult<String>> login(@Field("phone") @NotNull String phone, @Field("password") @NotNull String password);

    /** One page (from 1) of the videos of a type, ordered by orderBy ("field direction"). */
    @GET("api/rank")
    @NotNull
    Observable<BaseResult<RankBean>> getRankList(@Query("orderBy") @NotNull String orderBy, @Query("typeId") @NotNull String typeId,
                                                 @Query("pageNum") @NotNull String pageNum, @Query("pageSize") @NotNull String pageSize);

    /** Kotlin's default arguments: each bit of the mask says that argument takes its default. */
    final class DefaultImpls {
        /**
         * The default for the type argument in both helpers.
         */
        private static final String TYPE_REGISTER = "register";

        private DefaultImpls() {
        }

        @NotNull
        public static Observable<BaseResult<String>> sendVerifyCode$default(VodService service, String phone, String type, int mask, @Nullable Object marker) {
            // type is the second parameter, so its bit is 2: mask 2 sends "register", while mask 0
            // sends the caller's type.
            return service.sendVerifyCode(phone, (mask & 2) != 0 ? TYPE_REGISTER : type);
        }

        @NotNull
        public static Observable<BaseResult<String>> registerByCode$default(VodService service, String phone, String password, String code, String type,
                                                                            int mask, @Nullable Object marker) {
            // type is the fourth parameter, so its bit is 8; for example, mask 8 with type "x"
            // still sends "register".
            return service.registerByCode(phone, password, code, (mask & 8) != 0 ? TYPE_REGISTER : type);
        }
    }
}

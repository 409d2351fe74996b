/*
 * Runs guest and third-party sign-in (Google, Facebook, Naver, Kakao) for a login screen. Each
 * provider method first gets a credential from its provider manager. It then passes that token or
 * id to the shared UserManager, whose IResponse callbacks report to ReportGameLogManager and to
 * the view. Guest login also fires a one-time register callback and can open email binding.
 * Facebook login restarts itself when the provider asks for a re-login, and Google provider
 * failures produce no report or view call.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.ThirdLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.fb.util.FBTools;
import com.valrovan.official.google.GoogleLoginManager;
import com.valrovan.official.google.ReportGameLogManager;
import com.valrovan.official.kakao.KaKaoLoginManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.naver.NaverManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三Presenter实现类
 */
public class ThirdLoginPresenter implements ThirdLoginContract.Presenter {

    /**
     * Used for UserManager calls; guest login opens email binding only if this is an Activity.
     */
    private Context mContext;
    private UserManager mUserManager;
    /**
     * Some callbacks check this for null, but the Facebook server callbacks and the Naver and
     * Kakao provider failures call it directly.
     */
    private ThirdLoginContract.View mLoginView;

    public ThirdLoginPresenter(Context context, ThirdLoginContract.View view) {
        mContext = context;
        mLoginView = view;
        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void doGuestLogin() {
        mUserManager.doGuestLogin(mContext, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage());
                }
                // The failure event is reported even when no view is attached.
                ReportGameLogManager.getInstance().report(10,"sdk_game guest login failed, msg:"+e.getMessage());

            }

            @Override
            public void onComplete(UserBean userBean) {
                Log.d("guest", "onComplete");
                // Everything on success, including the success report and the register callback,
                // runs only while a view is attached.
                if (mLoginView != null) {
                    ReportGameLogManager.getInstance().report(11,"sdk_game guest login success");
                    // The "other_data" preferences file holds the flag that records whether the
                    // guest registration callback has already fired.
                    PreferencesHelper preferencesHelper = new PreferencesHelper(mContext,"other_data");

                    // True while the "guest" key holds no stored value, so the first guest success
                    // fires onRegisterSuccess and stores "not guest"; any later success finds that
                    // value and skips the block.
                    boolean isGuestLogin = "".equals(preferencesHelper.getString("guest",""));
                    if(isGuestLogin){
                        //触发sdk的注册回调
                        JSONObject registerData = new JSONObject();
                        // The checked JSONException is caught and printed, so registration still
                        // fires with whatever fields were set.
                        try {
                            registerData.put("type", "guest");
                            registerData.put("is_update", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The returned user's account is the id passed to the register callback.
                        CallbackHelper.onRegisterSuccess(userBean.getAccount(),registerData);
                        preferencesHelper.setString("guest","not guest");
                    }


                    // Email binding opens only when the context is an Activity, email is enabled
                    // in the init result and the user has none bound; the return then skips
                    // onLoginSuccess.
                    if(mContext instanceof Activity){
                        Log.d("guest", "onComplete1");
                        if (ValroVanContext.initResultBean.isEmail) {
                            Log.d("guest", "onComplete2");
                            if (!userBean.isBindEmail()) {
                                Log.d("guest", "onComplete3");
                                EmailBindActivity.startBind((Activity) mContext,userBean,false,true);
                                return;
                            }
                        }
                    }
                    // Reached when any of the three binding conditions fails.
                    mLoginView.onLoginSuccess(userBean);

                }
            }
        });
    }

    @Override
    public UserBean getLastUser() {
        return mUserManager.getLastLoginUser(mContext);
    }

    @Override
    public void doGoogleLogin(Activity activity) {
        // The Google account's id and id token are sent to the server in the second step.
        GoogleLoginManager.getInstance().login(activity, new GoogleLoginManager.GoogleLoginCallback() {
            @Override
            public void loginSuccess(GoogleSignInAccount account) {
                //google登录成功
                mUserManager.doGoogleLogin(mContext, account.getId(), account.getIdToken(), new IResponse<UserBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException e) {
                        if (mLoginView != null) {
                            mLoginView.showError(e.getMessage());
                        }

                        ReportGameLogManager.getInstance().report(40,"sdk_game google login failed, msg:"+e.getMessage());


                    }

                    @Override
                    public void onComplete(UserBean userBean) {
                        if (mLoginView != null) {


                            ReportGameLogManager.getInstance().report(41,"sdk_game google login success");
                            userBean.setAccount(userBean.getAccount());
                            mLoginView.onLoginSuccess(userBean);
                        }
                    }
                });
            }

            // A failed Google sign-in produces no report and no view call.
            @Override
            public void loginFailure(ApiException exception) {
            }
        });
    }

    @Override
    public void doFaceBookLogin(final Activity activity) {

        // Reported at each start, including restarts triggered by a re-login error.
        ReportGameLogManager.getInstance().report(15,"sdk_game facebook valrovan login");

        FBTools.getInstance().login(activity, new FBTools.FbLoginCallback() {
            @Override
            public void onCancel() {

                // A cancel is only reported (event 50); the view is not told.
                ReportGameLogManager.getInstance().report(50,"sdk_game facebook login failed,msg: fb-login-cancel");
            }

            @Override
            public void onError(String error, boolean isReLogin) {

                ReportGameLogManager.getInstance().report(50,"sdk_game facebook login failed,msg:"+error);

                // When the provider sets isReLogin, the whole flow restarts with the same
                // activity, and each such error starts another attempt.
                if (isReLogin) {
                    doFaceBookLogin(activity);
                }
            }

            @Override
            public void onSuccess(String token) {

               // Provider success is reported before the server exchange, so a later server
               // failure also reports event 150.
               ReportGameLogManager.getInstance().report(51,"sdk_game facebook login success");

                // The activity, not mContext, is passed as the context for the server call.
                mUserManager.doFaceBookLogin(activity, token, new IResponse<UserBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException e) {



                        ReportGameLogManager.getInstance().report(150,"sdk_game facebook login valrovan failed, msg:"+e.getMessage());


                        mLoginView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete(UserBean userBean) {

                        ReportGameLogManager.getInstance().report(151,"sdk_game facebook login valrovan success");

                        mLoginView.onLoginSuccess(userBean);
                    }
                });
            }
        });
    }

    @Override
    public void doNaverLogin(Activity activity) {
        // Only the access and refresh tokens go to the server; the expiry, token type and state
        // are unused.
        NaverManager.getInstance().login(activity, new NaverManager.NaverCallback() {
            @Override
            public void loginSuccess(String accessToken, String refreshToken, String expiresAt, String tokenType, String state) {

                //naver登录成功. 去请求服务器授权
                mUserManager.doNaverLogin(mContext, accessToken, refreshToken, new IResponse<UserBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException e) {
                        if (mLoginView != null) {
                            mLoginView.showError(e.getMessage());
                        }
                        // Naver, Google and Kakao share events 40 and 41, so only the message text
                        // tells the providers apart.
                        ReportGameLogManager.getInstance().report(40,"sdk_game naver login failed, msg:"+e.getMessage());

                    }

                    @Override
                    public void onComplete(UserBean userBean) {
                        if (mLoginView != null) {


                            ReportGameLogManager.getInstance().report(41,"sdk_game naver login success");

                            userBean.setAccount(userBean.getAccount());
                            mLoginView.onLoginSuccess(userBean);
                        }
                    }
                });
            }

            @Override
            public void loginFailure(String errorCode, String errorDesc) {
                // A provider failure reports event 150 and shows the error code with its
                // description.
                ReportGameLogManager.getInstance().report(150,"sdk_game naver login failed, msg:"+errorDesc);
                mLoginView.showError("code:" + errorCode + ", msg:" + errorDesc);
            }

            // A logout callback has no role during login.
            @Override
            public void logoutSuccess(String accessToken, String refreshToken, String expiresAt, String tokenType, String state) {
            }
        });
    }

    @Override
    public void doKakaoLogin(Activity activity) {
        // Kakao sends only the access token to the server.
        KaKaoLoginManager.getInstance().login(activity, new KaKaoLoginManager.KaKaoCallback() {
            @Override
            public void loginSuccess(String accessToken) {
                //kakao登录成功. 去请求服务器授权
                mUserManager.doKaKaoLogin(mContext, accessToken, new IResponse<UserBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException e) {
                        if (mLoginView != null) {
                            mLoginView.showError(e.getMessage());
                        }

                        ReportGameLogManager.getInstance().report(40,"sdk_game kakao login failed, msg:"+e.getMessage());


                    }

                    @Override
                    public void onComplete(UserBean userBean) {
                        if (mLoginView != null) {

                            ReportGameLogManager.getInstance().report(41,"sdk_game kakao login success");

                            userBean.setAccount(userBean.getAccount());
                            mLoginView.onLoginSuccess(userBean);
                        }
                    }
                });
            }

            @Override
            public void loginFailure(String errorMsg) {

                ReportGameLogManager.getInstance().report(150,"sdk_game kakao login failed, msg:"+errorMsg);

                // The message is shown with a "msg:" prefix and no error code.
                mLoginView.showError("msg:" + errorMsg);
            }

            @Override
            public void logoutSuccess() {
            }

            // Both logout callbacks are unused during login.
            @Override
            public void logoutFail(String errorMsg) {
            }
        });
    }
}

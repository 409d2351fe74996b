/*
 * Every account call except sendEmailCode and doEmailResetPassword goes through login, which posts
 * a BaseRequest via OkHttpAsyncTask and turns a successful reply into a UserBean. Records live in
 * the "ln_ovs_users" preferences under "users" as a JSON array of per-user JSON strings. Each
 * change reads the whole list, edits it in memory and writes it back. The context from the first
 * getInstance call serves only these preferences; each method's own context drives its request.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.UserResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Logins, registration and e-mail requests of the account server, and the login records on the
 * device (latest first). Every successful login sets ValroVanContext.currentUser, puts the user
 * first in the records and turns auto login on; logoutUser turns it off.
 */
public class UserManager {
    private static UserManager sInstance;
    private final Context mContext;

    /**
     * Only the first call's context is stored; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManager(context);
        }
        return sInstance;
    }

    private UserManager(Context context) {
        mContext = context;
    }

    public void doGuestLogin(Context context, IResponse<UserBean> listener) {
        login(context, new BaseRequest(Constant.Api.GUEST_LOGIN).put("device_id", AndroidUtil.getDeviceId(context)), null, listener);
    }

    public void doLogin(Context context, UserBean user, IResponse<UserBean> listener) {
        // The typed password is passed on so the saved record keeps it unless the server sends
        // one.
        login(context, new BaseRequest(Constant.Api.LOGIN).put("account", user.getAccount())
                .put("password", user.getPassword()), user.getPassword(), listener);
    }

    /**
     * Token login; the stored password is passed back so the refreshed record keeps it.
     */
    public void doAutoLogin(Context context, UserBean user, IResponse<UserBean> listener) {
        login(context, new BaseRequest(Constant.Api.TOKEN_LOGIN).put("account", user.getAccount())
                .put("login_token", user.getLogin_token()), user.getPassword(), listener);
    }

    public void doSmsLogin(Context context, UserBean user, IResponse<UserBean> listener) {
        doEmailCodeLogin(context, user.getAccount(), user.getSms_code(), listener);
    }

    public void doEmailCodeLogin(Context context, String name, String code, IResponse<UserBean> listener) {
        login(context, new BaseRequest(Constant.Api.CODE_LOGIN).put("account", name).put("code", code), null, listener);
    }

    public void doAccountRegister(Context context, String account, String password, IResponse<UserBean> listener) {
        login(context, new BaseRequest(Constant.Api.REGISTER).put("account", account).put("password", password), password, listener);
    }

    public void doEmailRegister(Context context, String email, String code, String password, IResponse<UserBean> listener) {
        login(context, new BaseRequest(Constant.Api.EMAIL_REGISTER).put("email", email).put("code", code)
                .put("password", password), password, listener);
    }

    /**
     * type: "1" login by code, "2" register, "3" reset password, "4" bind.
     */
    public void sendEmailCode(Context context, String email, String type, IResponse<BaseResponse> listener) {
        // Answered with a plain BaseResponse, so neither the current user nor the records change.
        new OkHttpAsyncTask<BaseResponse>(listener, BaseResponse.class, context, false)
                .execute(new BaseRequest(Constant.Api.EMAIL_CODE).put("email", email).put("type", type));
    }

    public void doEmailResetPassword(Context context, String email, String code, String password, IResponse<BaseResponse> listener) {
        // Not routed through login, so records are untouched. A saved password for this account
        // stays as it was until a later login stores a new one.
        new OkHttpAsyncTask<BaseResponse>(listener, BaseResponse.class, context, false).execute(new BaseRequest(Constant.Api.EMAIL_RESET)
                .put("email", email).put("code", code).put("password", password));
    }

    public void doBindEmail(Context context, UserBean user, String email, String code, IResponse<UserBean> listener) {
        // Goes through login, so the reply replaces the current user and the record, including its
        // e-mail bind flag.
        login(context, new BaseRequest(Constant.Api.EMAIL_BIND).put("account", user.getAccount())
                .put("login_token", user.getLogin_token()).put("email", email).put("code", code), user.getPassword(), listener);
    }

    public void doGoogleLogin(Context context, String googleId, String idToken, IResponse<UserBean> listener) {
        thirdLogin(context, "google", googleId, idToken, listener);
    }

    public void doFaceBookLogin(Context context, String fbToken, IResponse<UserBean> listener) {
        thirdLogin(context, "facebook", null, fbToken, listener);
    }

    public void doNaverLogin(Context context, String accessToken, String refreshToken, IResponse<UserBean> listener) {
        // Naver sends its refresh token and no open_id, unlike the providers that use thirdLogin.
        login(context, new BaseRequest(Constant.Api.THIRD_LOGIN).put("provider", "naver").put("token", accessToken)
                .put("refresh_token", refreshToken), null, listener);
    }

    public void doKaKaoLogin(Context context, String accessToken, IResponse<UserBean> listener) {
        thirdLogin(context, "kakao", null, accessToken, listener);
    }

    private void thirdLogin(Context context, String provider, String openId, String token, IResponse<UserBean> listener) {
        login(context, new BaseRequest(Constant.Api.THIRD_LOGIN).put("provider", provider).put("open_id", openId)
                .put("token", token), null, listener);
    }

    /**
     * Sends a request the server answers with an account. The password is the one the user typed,
     * unless the server made one (guest); none is kept as "".
     */
    private void login(final Context context, BaseRequest request, final String password, final IResponse<UserBean> listener) {
        // onStart and onError pass straight to listener and all saving happens in onComplete, so a
        // failed request changes no state.
        new OkHttpAsyncTask<UserResponse>(new IResponse<UserResponse>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onError(ValroVanException e) {
                listener.onError(e);
            }

            @Override
            public void onComplete(UserResponse response) {
                UserBean user = new UserBean();
                user.setAccount(response.data.account);
                user.setUnion_uid(response.data.union_uid);
                user.setLogin_token(response.data.login_token);
                // A password from the server wins over the typed one. A guest login with none
                // typed and "p" from the server gives "p". doLogin with "abc" and none from the
                // server gives "abc". A third-party login with neither gives "".
                String saved = response.data.password != null ? response.data.password : password;
                user.setPassword(saved == null ? "" : saved);
                // Only the string "1" sets a flag; "0", any other value or a missing field gives
                // false.
                user.setGuest("1".equals(response.data.is_guest));
                user.setBindEmail("1".equals(response.data.is_bind_email));
                user.setLast_time(System.currentTimeMillis());
                // Set before the records are written and the listener runs, so code called from
                // onComplete already sees the new user.
                ValroVanContext.currentUser = user;
                List<UserBean> users = findAllUser();
                // Any older record of this account is dropped before the new one goes first:
                // records [A, B, C] and a login as B give [B, A, C].
                removeUser(users, user.getAccount());
                users.add(0, user);
                saveUsers(users);
                prefs().setBoolean("auto_login", true);
                listener.onComplete(user);
            }
        }, UserResponse.class, context, false).execute(request);
    }

    public UserBean getLastLoginUser(Context context) {
        List<UserBean> users = findAllUser();
        // Index 0 is the most recent login; null when no record exists.
        return users.isEmpty() ? null : users.get(0);
    }

    public boolean isAutoLogin(Context context) {
        // Needs both the flag and at least one record, so deleting all records also ends auto
        // login.
        return prefs().getBoolean("auto_login", false) && getLastLoginUser(context) != null;
    }

    public UserBean getAutoLoginUser(Context context) {
        return getLastLoginUser(context);
    }

    public void logoutUser(Context context, UserBean user) {
        // Records are kept. After logout getLastLoginUser still returns the last user, but
        // isAutoLogin is false until the next successful login.
        prefs().setBoolean("auto_login", false);
        ValroVanContext.currentUser = null;
    }

    public List<UserBean> findAllUser() {
        List<UserBean> users = new ArrayList<>();
        try {
            // A missing key reads as "[]". A JSONException from the array or an element ends the
            // loop, and the users added before it are returned.
            JSONArray array = new JSONArray(prefs().getString("users", "[]"));
            for (int i = 0; i < array.length(); i++) {
                users.add(UserBean.parseJSONString(array.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    public void delUser(String name) {
        List<UserBean> users = findAllUser();
        // Removes every record of that account; the current user and the auto-login flag are left
        // as they are.
        removeUser(users, name);
        saveUsers(users);
    }

    private void removeUser(List<UserBean> users, String name) {
        // Walking from the end keeps remove(i) from shifting unchecked entries, so every duplicate
        // goes. The match is exact and case-sensitive.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getAccount().equals(name)) {
                users.remove(i);
            }
        }
    }

    private void saveUsers(List<UserBean> users) {
        JSONArray array = new JSONArray();
        for (UserBean user : users) {
            // Each user is stored as a JSON string element, which is why findAllUser reads
            // elements with getString.
            array.put(user.toJSONString());
        }
        prefs().setString("users", array.toString());
    }

    private PreferencesHelper prefs() {
        // Android returns the same SharedPreferences object per file name within a process, so
        // every new helper shares one view of the data.
        return new PreferencesHelper(mContext, "ln_ovs_users");
    }
}

/*
 * Manages sign-in through static state shared by every caller. initialize must run first: it
 * stores the activity, loads the persisted login state, and builds an auth service that requests
 * the profile, ID token, access token and a drive file scope. Success from signIn or silentSignIn
 * reaches handleLoginSuccess, which caches the account, persists its tokens and posts a sticky
 * login event. signIn's result must be passed to handleSignInResult from onActivityResult.
 * Failures post a sticky failure event.
 */
package com.mitetia.qdic.hms.id;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.mitetia.qdic.events.EAccountLogin;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class Account {

    private static final String TAG = "ACCOUNT";

    private static AccountConfig mConfig ;

    private static Activity mContext;

    // Receive the AuthId object returned by Account.
    private static AuthHuaweiId mAuthId;

    private static HuaweiIdAuthService mService;

    private static IdTokenUtils mTokenUtils;

    public static void initialize(Activity context) {
        mContext = context;
        mConfig = new AccountConfig(mContext);
        HuaweiIdAuthParamsHelper paramsHelper = null;
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(new Scope("https://www.huawei.com/auth/drive.file"));
        // Initialize the HuaweiIdAuthParams object.
        paramsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                // Request the profile to obtain the account ID.
                .setProfile()
                .setIdToken()
                .setAccessToken()
                .setScopeList(scopeList);
        // Initialize the HuaweiIdAuthService object.
        mService = HuaweiIdAuthManager.getService(mContext, paramsHelper.createParams());

        mTokenUtils = new IdTokenUtils(mContext);
    }

    /**
     * The request code 8888 must match the one handleSignInResult checks.
     */
    public static void signIn(){
        // Show the sign-in screen; the result arrives in handleSignInResult.
        mContext.startActivityForResult(mService.getSignInIntent(), 8888);
    }


    /**
     * A successful result goes straight to handleLoginSuccess, without the ID token check used
     * after an interactive sign-in. Failures that are not an ApiException post no event.
     */
    public static void silentSignIn() {
        // Silent sign-in. If the authorization data is cached, you do not need to re-enter the username and password on the sign-in screen.
        Task<AuthHuaweiId> task = mService.silentSignIn();

        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId huaweiId) {
                // Use the method in the AuthHuaweiId object to obtain the account information if the sign-in is successful.
                handleLoginSuccess(huaweiId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    handleLoginFailure((ApiException) e);
                }
            }
        });
    }

    /**
     * Other request codes are ignored. After a successful parse, the ID token is first verified
     * over the network, and login succeeds only inside that async callback. A verification error
     * posts the failure event with a null exception.
     */
    public static void handleSignInResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 8888) {
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            // Check whether the sign-in is successful.
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                // Verify the IdToken from AuthHuaweiId.
                mTokenUtils.verify(huaweiAccount.getIdToken(), new ITaskCompleted() {
                    @Override
                    public void onCompleted(Exception e, Object result) {
                        if(e!=null){
                            handleLoginFailure(null);
                            return;
                        }
                        handleLoginSuccess(huaweiAccount);
                    }
                });
            } else {
                // handleLoginFailure only posts the failure event, so the exception passed here is
                // not read.
                handleLoginFailure((ApiException) authHuaweiIdTask.getException());
            }
        }
    }

    /**
     * Reads the persisted flag, so it can be true from an earlier run before any sign-in in this
     * session, while getAuthId and getAccessToken stay null until one succeeds.
     */
    public static boolean isLoggedIn(){
        return mConfig.isLoggedIn();
    }

    public static String getTokenId(){
        return mConfig.getTokenId();
    }

    public static String getUnionId(){
        return mConfig.getUnionId();
    }

    public static AuthHuaweiId getAuthId() {
        return mAuthId;
    }

    public static String getAccessToken() {
        if(mAuthId!=null)
            return mAuthId.getAccessToken();
        return null;
    }

    /**
     * Returns an empty set until an account is cached.
     */
    public static Set<Scope> getAuthorizedScopes() {
        Set<Scope> scopes = new HashSet<>();
        if(mAuthId!=null)
            scopes = mAuthId.getAuthorizedScopes();
        return  scopes;
    }

    /**
     * True only when a cached account lists the drive file scope requested in initialize, compared
     * by exact URI string.
     */
    public static boolean isDriveScopeSupported() {
        if(mAuthId!=null){
            Set<Scope> scopes = mAuthId.getAuthorizedScopes();
            for(Scope scope : scopes){
                if(scope.getScopeUri().equals("https://www.huawei.com/auth/drive.file"))
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Each config setter commits to preferences right away, so this writes three times. The event
     * carries the email, display name and avatar URI for subscribers.
     */
    private static void handleLoginSuccess(AuthHuaweiId huaweiId){
        mAuthId = huaweiId;
        mConfig.setLoggedIn(true);
        mConfig.setTokenId(huaweiId.getIdToken());
        mConfig.setUnionId(huaweiId.getUnionId());

        EventBus.getDefault().postSticky(new EAccountLogin(huaweiId.getEmail(),
                huaweiId.getDisplayName(),
                huaweiId.getAvatarUriString()));
        Log.i(TAG, "Authorization code received");
    }

    /**
     * Because the event is sticky, a subscriber that registers later still sees the failure until
     * another event of this type replaces it.
     */
    private static void handleLoginFailure(ApiException e){
        EventBus.getDefault().postSticky(new EAccountLogin(false, "Failed"));
        Log.e(TAG, "sign in failed");
    }

    public static void refreshAccessToken(){

    }
}

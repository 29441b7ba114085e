package com.dalrenor.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.dalrenor.AppTestBase;
import com.dalrenor.HomeActivity;
import com.dalrenor.SignInActivity;
import com.dalrenor.UserGuideActivity;
import com.dalrenor.fragment.FragmentAllCards;
import com.dalrenor.support.MemberProfile;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.sollebex.R;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

public class FacebookLoginTest extends AppTestBase {

    /**
     * Plays Facebook's login screen, which the SDK starts for a result and which answers with a
     * token for the request it was given. The app's Graph "me" request then goes to
     * graph.facebook.com, which can't be reached here, so the SDK answers it with an error; the app
     * only logs that answer.
     */
    @Test
    public void theTokenFacebookHandsBackSignsTheMemberIn() throws Exception {
        SignInActivity s = SignInTest.signIn();
        click(s, R.id.btn_fbLogin);
        Intent fb = shadowOf(s).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", fb.getComponent().getClassName());
        Parcelable request = fb.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "fb-user-1",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.WEB_VIEW, null, null, null);
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        shadowOf(s).receiveResult(fb, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        next(s, UserGuideActivity.class);
        HomeActivity home = next(s, HomeActivity.class);
        assertTrue(new MemberProfile(s).isLogin());
        assertTrue(SignInTest.content(home) instanceof FragmentAllCards);
    }
}

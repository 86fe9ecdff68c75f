// Stand-in for the Stripe Android SDK (com.stripe:stripe-android 8.x): Stripe. Stripe's servers
// are never called; a card is declined (TokenCallback.onError). Answers are posted on the main
// looper.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {

    /** Only test code may set this: then a card gets a made-up token ("tok_" + the card + random id). */
    public static boolean paidForTests = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(Context context) {
    }

    /** No Stripe account is contacted, so the key is not used. */
    public void setDefaultPublishableKey(String publishableKey) {
    }

    public void createToken(Card card, TokenCallback callback) {
        mainHandler.post(() -> {
            if (paidForTests) {
                callback.onSuccess(new Token("tok_" + card.tokenDetails() + "_" + UUID.randomUUID().toString().replace("-", "")));
            } else {
                callback.onError(new Exception("Your card was declined."));
            }
        });
    }
}

package com.fenvivo.pencilsketchart.Animationcomponent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Generates the app's 256-bit key once and keeps it, Base64-encoded, under the given name in the
 * app's private preferences named by mode.
 */
public class DHKeyAgreement {

    public static String CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String name, String mode, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(mode, Context.MODE_PRIVATE);
        String key = prefs.getString(name, null);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(name, key).commit();
        }
        return key;
    }
}

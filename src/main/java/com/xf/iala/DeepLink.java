/*
 * Builds and reads deep-link URI strings for marks, light characters and light descriptors. Each
 * to...Uri method appends an object's key to a fixed prefix. parse reverses this: it matches the
 * prefix, cuts it off and hands the rest to that type's decoder. fromIntent feeds an Intent's data
 * URI into parse, and callers read the decoded object through getTarget and cast it themselves.
 */
package com.xf.iala;

import android.content.Intent;
import android.util.Log;

import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.light.LightCharacterEnum;

public class DeepLink {

    /**
     * Each constant holds a URI prefix; the three query prefixes end in '?', so the key appended
     * after it forms the whole query string.
     */
    public enum DeepLinkPrefix {
        CHARACTER("https://seamarks.example/iala/char?"),
        LIGHT("https://seamarks.example/iala/light?"),
        MARK("https://seamarks.example/iala/mark?"),
        APP("https://seamarks.example/iala")
        ;

        private final String prefix;

        DeepLinkPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    private static final String TAG = "a";
    private Object target;

    public static String toMarkUri(BalisageEnum mark) {
        return DeepLinkPrefix.MARK.getPrefix() + mark.getShortName();
    }

    public static String toCharacterUri(LightCharacterEnum character) {
        return DeepLinkPrefix.CHARACTER.getPrefix() + character.getKeyName();
    }

    public static String toLightUri(LightDescriptor light) {
        return DeepLinkPrefix.LIGHT.getPrefix() + light.toKey();
    }

    /**
     * Any NullPointerException in the try block yields null instead of a DeepLink, whether the
     * intent or its data is missing or the exception is thrown while parsing.
     */
    public static DeepLink fromIntent(Intent intent) {
        try {
            Log.i(TAG, "Intent data : " + intent.getData().toString() );
            return parse(intent.getData().toString());
        } catch (NullPointerException ex) {
            Log.i(TAG, "Not a deeplink intent.");
            return null;
        }
    }

    public static DeepLink parse(String url) {
        DeepLink deepLink = new DeepLink();
        Object target = null;
        Log.i(TAG, "Parsing uri " + url);

        // The query prefixes differ before their '?', so at most one branch matches; a URI
        // matching none still returns a DeepLink, with a null target.
        if (url.startsWith(DeepLinkPrefix.LIGHT.getPrefix())) {
            Log.i(TAG, "Parsing LIGHT deeplink");
            // Cutting at the prefix length leaves only the key, e.g. the MARK prefix followed by a
            // short code leaves just that code.
            int index = DeepLinkPrefix.LIGHT.getPrefix().length();
            target = LightDescriptor.fromDeepLink(url.substring(index));
        } else if (url.startsWith(DeepLinkPrefix.MARK.getPrefix())) {
                Log.i(TAG, "Parsing MARK deeplink");
                int index =  DeepLinkPrefix.MARK.getPrefix().length();
                target = BalisageEnum.CARDINAL_EAST.fromShortCode(url.substring(index));
        } else if (url.startsWith(DeepLinkPrefix.CHARACTER.getPrefix())){
                Log.i(TAG, "Parsing CHARACTER deeplink");
                int index =  DeepLinkPrefix.CHARACTER.getPrefix().length();
                target = LightCharacterEnum.F.fromKey(url.substring(index));
        }

        deepLink.target = target;
        return deepLink;
    }

    public Object getTarget() {
        return this.target;
    }
}

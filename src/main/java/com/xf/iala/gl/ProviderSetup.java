/*
 * Holds one shared ProviderConfig: init builds it from the feature value, initializes it with the
 * context and registers it, and getProvider returns it, or null before init runs.
 */
package com.xf.iala.gl;

import android.content.Context;

import app.render.ServiceRegistry;
import app.render.ProviderConfig;

public class ProviderSetup {

    private static ProviderConfig provider;

    public static ProviderConfig getProvider() {
        return provider;
    }

    public static void init(Context context, int providerFeature) {
        provider = new ProviderConfig(providerFeature);
        provider.init(context);
        ServiceRegistry.getInstance().register(provider);
    }
}

// Stand-in for the missing 3D engine: the platform provider it is set up with (context and buffer size in KB).
package app.render;

import android.content.Context;

public class ProviderConfig {

    private final int bufferSize;
    private Context context;

    public ProviderConfig(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Frees what the provider holds; nothing is held without GL. */
    public void clear() {
    }
}

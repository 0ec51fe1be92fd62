// Stand-in for the missing 3D engine: its texture manager, the textures by name and id, and the registered provider.
package app.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final HashMap<String, Integer> ids = new HashMap<>();
    private final List<Texture> textures = new ArrayList<>();
    private ProviderConfig provider;

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ProviderConfig config) {
        this.provider = config;
    }

    /** A name given twice replaces the texture under the same id. */
    public synchronized void addTexture(String name, Texture texture) {
        Integer id = ids.get(name);
        if (id != null) {
            textures.set(id, texture);
        } else {
            ids.put(name, textures.size());
            textures.add(texture);
        }
    }

    public synchronized boolean containsTexture(String name) {
        return ids.containsKey(name);
    }

    /** -1 for an unknown name. */
    public synchronized int getTextureId(String name) {
        Integer id = ids.get(name);
        return id == null ? -1 : id;
    }

    public synchronized Texture getTexture(String name) {
        Integer id = ids.get(name);
        return id == null ? null : textures.get(id);
    }

    public synchronized void removeAllTextures() {
        ids.clear();
        textures.clear();
    }

    /** Bytes the stored textures take. */
    public synchronized long getMemoryUsage() {
        long sum = 0;
        for (Texture t : textures) {
            sum += t.getMemoryUsage();
        }
        return sum;
    }
}

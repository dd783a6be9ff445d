/* Stand-in for the outside AlvaZa SDK class AlvaZaHelper: only the members this app calls; registers downloaded mask, effect and animation resources and hands back their ids. */
package com.alvaza;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AlvaZaHelper {
    public static class RegisteredInfo {
        public int id;
        public boolean isKok;

        RegisteredInfo(int id) { this.id = id; }
    }

    private static final Map<Integer, String> PATHS = new HashMap<>();
    private static int nextId = 100;

    private static synchronized int register(String path) {
        if (path == null || !new File(path).exists()) return 0;
        for (Map.Entry<Integer, String> e : PATHS.entrySet()) if (e.getValue().equals(path)) return e.getKey();
        PATHS.put(++nextId, path);
        return nextId;
    }

    public static int registerMask(String path) { return register(path); }

    public static RegisteredInfo registerEffect(String path) { int id = register(path); return id > 0 ? new RegisteredInfo(id) : null; }

    public static RegisteredInfo registerAnim(String path) { int id = register(path); return id > 0 ? new RegisteredInfo(id) : null; }

    public static synchronized String getRegisteredPath(int id) { return PATHS.get(id); }
}

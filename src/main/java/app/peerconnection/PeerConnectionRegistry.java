/*
 * Holds a process-wide static map from session identifier to PeerConnectionWrapper, with no
 * locking. createSession keeps any existing wrapper for an id. closeSession and closeAll close the
 * connection before dropping the entry.
 */
package app.peerconnection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PeerConnectionRegistry {
    private static HashMap<String, PeerConnectionWrapper> sessions = new HashMap<>();

    public static void closeAll() {
        Iterator it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            PeerConnectionWrapper session = (PeerConnectionWrapper) entry.getValue();
            session.close();
            // Removing through the iterator avoids ConcurrentModificationException while walking
            // the map.
            it.remove();
        }

        sessions.clear();
    }

    public static void closeSession(String identifier) {
        // The entry is removed even when it was absent or mapped to null.
        if (sessions.containsKey(identifier) && sessions.get(identifier) != null) {
            sessions.get(identifier).close();
        }

        sessions.remove(identifier);
    }

    public static void createSession(String identifier) {
        // A duplicate identifier keeps the existing wrapper and its connection.
        if (!sessions.containsKey(identifier)) {
            PeerConnectionWrapper session = new PeerConnectionWrapper(identifier);
            sessions.put(identifier, session);
        }
    }

    public static PeerConnectionWrapper getSession(String identifier) {
        return sessions.get(identifier);
    }

    public static boolean hasSession(String identifier) {
        return sessions.containsKey(identifier) && sessions.get(identifier) != null;
    }

    @Deprecated
    public static void removeSession(String identifier) {
        // Removes the entry without closing its connection.
        sessions.remove(identifier);
    }
}

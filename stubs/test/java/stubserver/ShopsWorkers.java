// Part of the backend stand-in server (test scope): certified shops, businesses, workers, search and technicians (J13-J18, J81-J83).
package stubserver;

class ShopsWorkers {

    static void register(BackendServer s) {
    }
}

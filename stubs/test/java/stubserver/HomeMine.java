// Part of the backend stand-in server (test scope): Home and Mine tabs, notices, headlines, profile and settings (J5-J12).
package stubserver;

class HomeMine {

    static void register(BackendServer s) {
    }
}

// Part of the backend stand-in server (test scope): tenders and training videos (J54-J58).
package stubserver;

class Tenders {

    static void register(BackendServer s) {
    }
}

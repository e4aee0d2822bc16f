// Part of the backend stand-in server (test scope): shared plans, academy videos, forum, standards, warranty, charity (J19-J32).
package stubserver;

class Plans {

    static void register(BackendServer s) {
    }
}

// Part of the backend stand-in server (test scope): hiring, find work, surplus stock, water hometown (J73-J80).
package stubserver;

class Hiring {

    static void register(BackendServer s) {
    }
}

// Part of the backend stand-in server (test scope): the shop host: goods, cart, checkout, addresses, goods orders, after-sales (J36-J41).
package stubserver;

class Mall {

    static void register(BackendServer s) {
    }
}

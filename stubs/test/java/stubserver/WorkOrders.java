// Part of the backend stand-in server (test scope): work orders, repairs, surveys, quotes, video orders (J63-J72).
package stubserver;

class WorkOrders {

    static void register(BackendServer s) {
    }
}

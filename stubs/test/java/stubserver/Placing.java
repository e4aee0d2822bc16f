// Part of the backend stand-in server (test scope): role hub, centres, map home, placing, bidding and my orders (J84-J93).
package stubserver;

class Placing {

    static void register(BackendServer s) {
    }
}

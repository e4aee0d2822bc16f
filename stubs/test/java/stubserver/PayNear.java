// Part of the backend stand-in server (test scope): payments, city and place pickers, images, the Near and Publish tabs (J33-J35, J59-J62).
package stubserver;

class PayNear {

    static void register(BackendServer s) {
    }
}

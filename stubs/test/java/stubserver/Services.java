// Part of the backend stand-in server (test scope): invoices, customer service, feedback, messages, blacklist, program (J107-J113).
package stubserver;

class Services {

    static void register(BackendServer s) {
    }
}

// Part of the backend stand-in server (test scope): projects, stage records, day work, clock in and out, attendance (J94-J98).
package stubserver;

class Projects {

    static void register(BackendServer s) {
    }
}

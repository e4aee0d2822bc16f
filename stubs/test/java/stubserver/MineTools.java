// Part of the backend stand-in server (test scope): invite, referrals, fees, cost info, ads, finance, my videos, contact us (J42-J53).
package stubserver;

class MineTools {

    static void register(BackendServer s) {
    }
}

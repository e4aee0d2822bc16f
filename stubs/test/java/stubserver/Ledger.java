// Part of the backend stand-in server (test scope): ledger, budget and payment, deposits, payroll, wallet, bond, colleagues, fees (J99-J106).
package stubserver;

class Ledger {

    static void register(BackendServer s) {
    }
}

/*
 * A single shared signal handler that prints each received signal's name and number to standard
 * error.
 */
package signals;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalTrap implements SignalHandler {

    public final static SignalTrap INSTANCE = new SignalTrap();

    @Override
    public void handle(Signal sig) {
        System.err.println("Signal " + sig.getName() + " (" + sig.getNumber() + ")");
    }
}

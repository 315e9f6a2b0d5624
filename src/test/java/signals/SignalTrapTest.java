/*
 * Checks that SignalTrap.INSTANCE.handle prints the signal's name and number to standard error,
 * capturing System.err in a buffer and restoring it in finally even if handle throws.
 */
package signals;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import sun.misc.Signal;

public class SignalTrapTest {
    @Test
    public void printsNameAndNumberOfTheSignal() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            SignalTrap.INSTANCE.handle(new Signal("INT"));
        } finally {
            System.setErr(err);
        }
        // Trim drops surrounding whitespace, such as a trailing line break.
        assertEquals("Signal INT (2)", out.toString().trim());
    }
}

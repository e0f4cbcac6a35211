/*
 * Checks that SerialID gives 64 upper-case hex characters, and the same code for the same key and
 * type, but a different code when the key or type changes.
 */
package talledex.system.utl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SerialIDTest {

    @Test
    void theMachineCodeComesFromTheHardwareSerialsTheKeyAndTheType() {
        String codigo = SerialID.getSerial("abcd", (byte) 1);
        assertTrue(codigo.matches("[0-9A-F]{64}"), codigo);
        assertEquals(codigo, SerialID.getSerial("abcd", (byte) 1));
        assertNotEquals(codigo, SerialID.getSerial("abce", (byte) 1));
        assertNotEquals(codigo, SerialID.getSerial("abcd", (byte) 2));
    }
}

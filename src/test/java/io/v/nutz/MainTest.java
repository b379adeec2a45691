/*
 * Tests that the start builds the Ioc and the schema, signs a user in and prints what the services
 * computed from the audit flow it wrote.
 */
package io.v.nutz;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void startPrintsTheFlowItWrote() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String printed = out.toString();
        int first = Integer.parseInt(printed.replaceAll("(?s).*start state of demo(\\d+): .*", "$1"));
        assertTrue(printed.contains("start state of demo" + first + ": " + first + "\n"), printed);
        assertTrue(printed.contains("after pass of state " + first + ": " + (first + 1) + "\n"), printed);
        assertTrue(printed.contains("states demo" + first + " can audit: [" + first + ", " + (first + 1) + "]"), printed);
    }
}

package com.welmeren.gorefield.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.welmeren.gorefield.Scenario;

class CommandsTest {
    /** J19: the panel's 28 buttons (`[label]{/command}`) cover the tree, and each runs its command. */
    @Test
    void testPanelButtonsEachRunTheirCommand() {
        Scenario s = new Scenario("login");
        List<String> commands = new ArrayList<>();
        Matcher button = Pattern.compile("\\[[^\\]]+\\]\\{(/[^}]+)\\}").matcher(s.run("/garfield test"));
        while (button.find()) {
            commands.add(button.group(1));
        }
        assertEquals(28, commands.stream().distinct().count());
        assertTrue(commands.contains("/garfield event 9") && commands.contains("/garfield event reset"));
        for (String command : commands) { // in panel order: E1..E9, RESET, ..., axe, status, reset
            String out = s.run(command, "tick 2", "/garfield test status");
            // Each story event leaves the story at its own stage.
            assertTrue(!command.matches(".*event \\d") || out.contains("etapa " + (command.charAt(16) - '1') + "/10"));
            assertFalse(out.contains("Exception"), out);
            // After the final battles the owner is cursed, so the axe test refuses.
            assertEquals(command.endsWith("axe"), out.contains("[error] Reinicia o espera a que Garfield"), out);
            assertEquals(command.endsWith("axe"), out.contains("[error]"), out);
            assertTrue(!command.endsWith("test reset") || out.contains("[feedback] Garfield test reiniciado."), out);
        }
        assertTrue(s.run("/garfield test status").contains("etapa 0/10 | mision pendiente"));
    }

    /** event reset starts the story over without announcing it. */
    @Test
    void eventResetStartsOverQuietly() {
        Scenario s = new Scenario("login", "/garfield event 5");
        String reset = s.run("/garfield event reset", "/garfield test status");
        assertTrue(reset.contains("aparicion 0 | etapa 0/10 | mision pendiente | noche maldita 0 | hambre en 303 s"));
        assertFalse(reset.contains("reiniciado"));
        assertFalse(s.run("tick 100", "hud").contains("MISIÓN"), "the client hears of the reset");
    }

    /** Out of range, from the console, and below permission level 2. */
    @Test
    void refusedOutOfRangeFromTheConsoleAndWithoutPermission() {
        Scenario s = new Scenario("login");
        assertTrue(s.run("/garfield event 10").contains("[error] Integer must not be more than 9, found 10"));
        assertEquals("> console /garfield test status\n[console error] Este comando necesita un jugador.\n",
            s.run("console /garfield test status"));
        // event N (and test hunger) fail quietly from the console.
        assertEquals("> console /garfield event 3\n", s.run("console /garfield event 3"));
        Scenario low = new Scenario("login Jon 0");
        for (String command : new String[] {"/garfield test", "/garfield test status", "/garfield event 1"}) {
            assertTrue(low.run(command).contains("[error] Unknown command: garfield"), command);
        }
    }
}

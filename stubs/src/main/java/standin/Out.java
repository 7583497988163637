// Stand-in host, not Minecraft code: the one place where the host prints what the player would see.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Out {
    private static final List<String> LINES = new ArrayList<>();
    private static boolean echo = true;

    private Out() {
    }

    /** Prints one line and keeps it, so tests can read what was shown. */
    public static void println(String line) {
        LINES.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    public static void echo(boolean on) {
        echo = on;
    }

    /** Hands back every line kept since the last call and forgets them. */
    public static List<String> take() {
        List<String> copy = new ArrayList<>(LINES);
        LINES.clear();
        return copy;
    }
}

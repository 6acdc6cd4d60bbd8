/*
 * Test helper: captures System.out for the players' verbose messages, and runs a class's main in
 * a child JVM on the test classpath, for code that ends with System.exit.
 */
package fi.jyu.mit.Music.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;

public abstract class Console {

    private final PrintStream original = System.out;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @Before
    public void captureOut() {
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
    }

    @After
    public void restoreOut() {
        System.setOut(original);
    }

    /** @return all that was printed so far */
    protected String out() {
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** @return how many times text has been printed so far */
    protected int count(String text) {
        return out().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Waits at most ten seconds until text is printed. */
    protected void waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !out().contains(text); i++) Thread.sleep(50);
    }

    /**
     * Runs a main class in a child JVM and waits for it to exit.
     * @return the child's exit code; its stdout and stderr go to file out
     */
    public static int runJava(File out, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            return -1;
        }
        return p.exitValue();
    }
}

package com.alritra.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stand.in.ShadowFrameworkHelper;
import stand.in.StubServers;

/**
 * The start example (README "Start"): plays the native game. Launches GameActivity (AppContext as
 * the application) with the stand-in servers, sends initSdk, then each JSON line of the file named
 * by -Dcommands, and prints every callback the game receives. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Index of the next callback to print; every callback before it has been printed, so each one
     * prints once.
     */
    private int printed;

    @Test
    public void start() throws Exception {
        // AppContext installed CrashHandler, which would end the JVM on a background thread's exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServers.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        printNew();
        send("{\"cmd\":\"initSdk\",\"loginUrl\":\"https://open.sdkserver.example/\",\"isLightMode\":\"false\"}");
        String file = System.getProperty("commands", "examples/commands.txt");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            // Blank lines are skipped, and every other line is sent trimmed as one command.
            if (!line.trim().isEmpty()) {
                send(line.trim());
            }
        }
    }

    /** Sends one command, idles the main looper while server threads answer (up to 2 s), prints. */
    private void send(String json) throws Exception {
        System.out.println("> " + json);
        FrameworkHelper.callSDKFunction(json);
        // Waits until a new callback arrives or 2 s pass, so a command that gets no answer costs
        // the full 2 s.
        long end = System.currentTimeMillis() + 2000;
        int before = printed;
        // Stops at the first new callback, so later callbacks from the same command may print
        // after the next command.
        while (System.currentTimeMillis() < end && ShadowFrameworkHelper.callbacks().size() == before) {
            // Callbacks posted to the main thread run only when the looper is idled, so without
            // this no server reply would show.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        printNew();
    }

    private void printNew() {
        List<ShadowFrameworkHelper.Callback> calls = ShadowFrameworkHelper.callbacks();
        for (; printed < calls.size(); printed++) {
            System.out.println("< " + calls.get(printed));
        }
    }
}

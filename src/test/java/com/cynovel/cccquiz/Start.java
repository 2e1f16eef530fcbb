package com.cynovel.cccquiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: launches MainActivity against the API stand-in and prints the screen,
 * then does each tap of the comma-separated "taps" property and prints the screen on top.
 * Run: mvn -B -q test -Dtest=Start -Dtaps="OK,News,Next page"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        AppDriver app = AppDriver.start();
        print("start", app);
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty())
                continue;
            app.tap(tap.trim());
            print(tap.trim(), app);
        }
    }

    private static void print(String step, AppDriver app) {
        System.out.println("== " + step + " -> " + app.top().getClass().getSimpleName() + (app.dialog() != null ? " (dialog)" : ""));
        for (String text : app.screen())
            System.out.println("  " + text.replace('\n', ' '));
        while (!app.external.isEmpty())
            System.out.println("  [opens] " + app.external.remove(0));
    }
}

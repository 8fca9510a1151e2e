/*
 * A Runnable that keeps the splash screen it was built with and, when run, hands it to
 * SplashScreen.launchStartActivityFor.
 */
package app;

import big.joker.sdcardcleanner.SplashScreen;

/**
 * Posted by the splash with its delay; opens the next screen.
 */
public class DelayedLaunchTask implements Runnable {

    public final SplashScreen splashScreen;

    public DelayedLaunchTask(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void run() {
        SplashScreen.launchStartActivityFor(splashScreen);
    }
}

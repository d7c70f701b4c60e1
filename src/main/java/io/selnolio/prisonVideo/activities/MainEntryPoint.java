package io.selnolio.prisonVideo.activities;

/**
 * The activity component's entry point that injects MainActivity; BaseMainActivity calls it once,
 * before MainActivity's onCreate body runs.
 */
public interface MainEntryPoint {

    void inject(MainActivity activity);

}

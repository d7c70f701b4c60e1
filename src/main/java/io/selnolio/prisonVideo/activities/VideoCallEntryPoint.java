package io.selnolio.prisonVideo.activities;

/**
 * The activity component's entry point that injects VideoCallActivity; BaseVideoCallActivity calls
 * it once, before VideoCallActivity's onCreate body runs.
 */
public interface VideoCallEntryPoint {

    void inject(VideoCallActivity activity);

}

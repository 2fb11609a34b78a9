/*
 * Reads session settings from the app's manifest meta-data once, at construction. Each getter
 * returns null when its key is absent, which tells the caller this source has no value, and
 * initialize finishes at once because nothing else needs loading.
 */
package app.sessions.config;

import kotlin.Unit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import kotlin.coroutines.Continuation;

import ud.Duration;
import ud.DurationKt;
import ud.DurationUnit;

public final class ManifestSessionConfig implements SessionSettings {

    private final Bundle metaData;

    public ManifestSessionConfig(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Missing meta-data becomes an empty bundle, so the getters always have a bundle and
            // return null for every key.
            metaData = (info.metaData == null) ? Bundle.EMPTY : info.metaData;
        } catch (Throwable ex) {
            // A failed package lookup surfaces as the original exception, checked or not, without
            // wrapping.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final Boolean isSessionsEnabled() {
        // containsKey keeps an absent key (null) apart from an explicit false.
        return metaData.containsKey("firebase_sessions_enabled") ? metaData.getBoolean("firebase_sessions_enabled") : null;
    }

    @Override
    public final Double getSamplingRate() {
        return metaData.containsKey("firebase_sessions_sampling_rate") ? metaData.getDouble("firebase_sessions_sampling_rate") : null;
    }

    @Override
    public final Object initialize(Continuation<? super Unit> continuation) {
        // Returns Unit directly without suspending, since the values were read in the constructor.
        return Unit.INSTANCE;
    }

    @Override
    public final Duration getRestartTimeout() {
        // The stored integer is read as a count of seconds; example: a value of 1800 is passed on
        // with DurationUnit.SECONDS, and an absent key gives null.
        return metaData.containsKey("firebase_sessions_sessions_restart_timeout")
                ? Duration.b(DurationKt.b(metaData.getInt("firebase_sessions_sessions_restart_timeout"), DurationUnit.SECONDS)) : null;
    }

    // Rethrows the original exception unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so a caller can write throw sneakyThrow(ex); it
        // never returns normally.
        throw (T) thrown;
    }
}

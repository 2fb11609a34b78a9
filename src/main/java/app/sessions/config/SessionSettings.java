/*
 * Source of session settings in which boxed getter types allow null for a missing value, with
 * initialize in Kotlin suspend form taking a Continuation.
 */
package app.sessions.config;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.time.Duration;

public interface SessionSettings {

    public Boolean isSessionsEnabled();

    public Double getSamplingRate();

    public Object initialize(Continuation<? super Unit> continuation);

    public Duration getRestartTimeout();
}

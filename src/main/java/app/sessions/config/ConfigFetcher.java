/*
 * Contract for fetching remote config. fetch takes request attributes, a suspending success
 * callback receiving a JSONObject and a suspending error callback receiving a message, plus the
 * trailing Continuation and an Object return that Java sees for a Kotlin suspend function.
 */
package app.sessions.config;

import kotlin.Unit;

import java.util.Map;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;

public interface ConfigFetcher {

    public Object fetch(
        Map<String, String> attributes,
        Function2<? super JSONObject, ? super Continuation<? super Unit>, ? extends Object> complete,
        Function2<? super String, ? super Continuation<? super Unit>, ? extends Object> error,
        Continuation<? super Unit> continuation
    );
}

/*
 * Keeps the chosen video effects for the moxi plugin as one JSONObject that maps effect type, as a
 * string, to effect key. The object is held in a static map and backed by a string in the vchat
 * SharedPreferences, stored under the plugin key plus _mEf. getCachedEffects loads it once.
 * saveEffect edits it in memory and writes the whole object back.
 */
package app.videoeffect;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public final class EffectPluginCache {

    static private HashMap cache = new HashMap(5);
    public static final int DEFAULT_VALUE = 0;

    static public JSONObject getCachedEffects( Context context ) {

            try {
                // After the first call, the in-memory object is returned without reading
                // preferences. A missing preference is cached as an empty object, so it is not
                // looked up again.
                boolean exists = EffectPluginCache.cache.containsKey("com.sayhi.plugin.moxi");
                if ( exists ) {
                    return (JSONObject)EffectPluginCache.cache.get("com.sayhi.plugin.moxi");
                } else {
                    String str = context.getSharedPreferences( "vchat", 0 )
                            .getString("com.sayhi.plugin.moxi_mEf", null );
                    if ( str != null ) {
                        EffectPluginCache.cache.put( "com.sayhi.plugin.moxi",
                                (Object)new JSONObject( str ) );
                    } else {
                        EffectPluginCache.cache.put( "com.sayhi.plugin.moxi",
                                (Object)new JSONObject() );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return (JSONObject)EffectPluginCache.cache.get( "com.sayhi.plugin.moxi" );
    }

    static public void saveEffect( Context context, VideoEffect effect) {
        try {
             boolean exists = EffectPluginCache.cache
                    .containsKey( "com.sayhi.plugin.moxi" );
            // Loading first makes the edits below start from the stored selections rather than
            // from a missing entry. If loading cached nothing, the cast access below throws and
            // the exception is only printed.
            if ( !exists ) {
                getCachedEffects( context );
            }
            SharedPreferences sharedPref = context.getSharedPreferences( "vchat", 0 );
            // A null effect clears every selection, both in memory and in preferences.
            if ( effect == null) {

                EffectPluginCache.cache.put( "com.sayhi.plugin.moxi", (Object)new JSONObject() );
                String key = "com.sayhi.plugin.moxi_mEf";
                sharedPref.edit().remove( key ).apply();
            } else {
                int type = effect.getType();
                String key = effect.getKey();
                // Example: type 1 with key abc turns {} into {"1":"abc"}. A later type 1 with key
                // cancel, or with an empty key, removes that entry again.
                if ( key == null
                        || key.length() == 0
                        || key.equals("cancel")
                ) {

                    ( (JSONObject)EffectPluginCache.cache.get( "com.sayhi.plugin.moxi" ) ).remove(String.valueOf( type )
                            );
                }
                else {

                    ( (JSONObject)EffectPluginCache.cache.get( "com.sayhi.plugin.moxi" ) )
                            .put( String.valueOf( type ), key );
                }
                SharedPreferences.Editor editor = sharedPref.edit();
                String mku = "com.sayhi.plugin.moxi_mEf";
                // The whole object is serialised on every save. apply() writes it to disk
                // asynchronously.
                String cach = ((JSONObject)EffectPluginCache.cache.get( "com.sayhi.plugin.moxi")).toString();
                editor.putString(  mku, cach ).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * IP-geolocation source for ProviderChain: fetch delegates to fetchIpApi, and lookup in
 * IpLocationProvider adds the per-name rate limit.
 */
package app.billing;

import android.content.Context;

import com.ezroid.chatroulette.structs.MyLocation;

final class IpApiProvider extends LocationResolver.IpLocationProvider {
    @Override
    protected final MyLocation fetch() {
        return LocationResolver.fetchIpApi();
    }

    public IpApiProvider(Context context, String name) {
        super(context, name);
    }
}

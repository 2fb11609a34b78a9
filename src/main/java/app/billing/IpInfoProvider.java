/*
 * IP-geolocation source for ProviderChain: fetch delegates to fetchIpInfo, and lookup in
 * IpLocationProvider adds the per-name rate limit.
 */
package app.billing;

import android.content.Context;

import com.ezroid.chatroulette.structs.MyLocation;

final class IpInfoProvider extends LocationResolver.IpLocationProvider {
    @Override
    protected final MyLocation fetch() {
        return LocationResolver.fetchIpInfo();
    }

    public IpInfoProvider(Context context, String name) {
        super(context, name);
    }
}

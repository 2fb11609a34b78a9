/*
 * IP-geolocation source for ProviderChain: fetch delegates to fetchIpStack, and lookup in
 * IpLocationProvider adds the per-name rate limit.
 */
package app.billing;

import android.content.Context;

import com.ezroid.chatroulette.structs.MyLocation;

final class IpStackProvider extends LocationResolver.IpLocationProvider {
    @Override
    protected final MyLocation fetch() {
        return LocationResolver.fetchIpStack();
    }

    public IpStackProvider(Context context, String name) {
        super(context, name);
    }
}

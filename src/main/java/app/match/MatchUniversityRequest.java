/*
 * Request type for the "university" endpoint that only supplies its URL through CdnConfig.host;
 * the two base flags and any parameters come from the caller.
 */
package app.match;

import app.account.CdnConfig;

public final class MatchUniversityRequest extends ApiRequest {
    @Override // app.match.ApiRequest
    protected final String getUrl() {
        String primaryKey = CdnConfig.primaryKey;
        return CdnConfig.host("https://api.service.example/match/university");
    }

    public MatchUniversityRequest(boolean z, boolean z2) {
        super(z, z2);
    }
}

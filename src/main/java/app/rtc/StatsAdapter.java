/*
 * Stats observer that ignores the report contents and only tells the owner's events listener,
 * through getEvents, that stats are ready.
 */
package app.rtc;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

final class StatsAdapter implements StatsObserver {

    final PeerConnectionClient owner;

    StatsAdapter(PeerConnectionClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(StatsReport[] rawReports) {
        PeerConnectionClient.getEvents(owner).onStatsReady();
    }
}

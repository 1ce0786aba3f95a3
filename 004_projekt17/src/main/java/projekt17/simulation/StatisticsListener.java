/*
 * Callbacks a mobile fires when a call succeeds, is blocked, or ends.
 */
package projekt17.simulation;

public interface StatisticsListener {
     void callBlocked();
     void callSuccessful();
     void callEnded();
}

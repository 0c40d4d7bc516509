// Stand-in for the ad SDK's request state (ads are not rebuilt here).
package adstate

class AdRequestState

// Stand-in for the ad SDK's lock (ads are not rebuilt here).
package locking

class AdLock(owner: Any?)

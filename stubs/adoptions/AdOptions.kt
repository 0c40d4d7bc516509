// Stand-in for the ad SDK's request options (ads are not rebuilt here).
package adoptions

class AdOptions(value: Int)

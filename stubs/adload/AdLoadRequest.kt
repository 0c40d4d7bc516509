// Stand-in for the ad SDK's load request (ads are not rebuilt here).
package adload

import adoptions.AdOptions

class AdLoadRequest(options: AdOptions)

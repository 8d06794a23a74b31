package tai.mengzhu.circle.ad

/** Ad settings. The ad SDK is not part of this build: ads stay off. */
object AdConfig {
    var adDisabled = true
    var adType = 0
}

/*
 * Account record decoded from the account server, with a VIP check made against the server's own
 * clock value.
 */
package com.solnero.androidwatermark.model

/* Account as the account server sends it (times in UTC seconds; isvip/isforevervip 0/1). */
data class AppUserInfo(
    var uid: Int = 0, var username: String = "", var usertoken: String = "", var accounttype: Int = 0,
    var nickname: String = "", var head_portrait: String = "", var bindmobile: String = "", var bindemail: String = "",
    var createtime: Long = 0, var lastloginip: String = "", var lastlogintime: Long = 0, var nowtime: Long = 0,
    var isvip: Int = 0, var isforevervip: Int = 0, var vipexpiretime: Long = 0
) {
    /**
     * A forever VIP always counts. Otherwise isvip must be 1 and the expiry must be later than
     * nowtime; expiry 100 with nowtime 150 gives false.
     */
    val isUserVip get() = isforevervip == 1 || (isvip == 1 && vipexpiretime > nowtime)
    val vipTimeLong get() = vipexpiretime
}

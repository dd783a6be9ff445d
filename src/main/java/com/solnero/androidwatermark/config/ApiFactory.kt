package com.solnero.androidwatermark.config

import com.solnero.androidwatermark.settings.AppConfig2

/* Account server base URL and the goods names sent with a purchase. */
object ApiFactory {
    fun getInstance(): String = AppConfig2.BASE_URL
    fun monthlyGoodsName(): String = AppConfig2.CIPHERA
    fun yearlyGoodsName(): String = AppConfig2.CIPHERB
    fun foreverGoodsName(): String = AppConfig2.CIPHERC
}

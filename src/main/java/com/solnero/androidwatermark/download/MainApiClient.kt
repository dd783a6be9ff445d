/*
 * Plain BaseApiClient bound to the main API base URL.
 */
package com.solnero.androidwatermark.download

import android.content.Context
import com.solnero.androidwatermark.settings.AppConfig2

class MainApiClient(context: Context) : BaseApiClient(context, AppConfig2.getApiBaseUrl()) {

}

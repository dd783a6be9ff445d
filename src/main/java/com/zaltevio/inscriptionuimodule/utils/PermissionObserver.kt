/*
 * Callbacks PermissionUtils fires for success, failure and the grant map.
 */
package com.zaltevio.inscriptionuimodule.utils

interface PermissionObserver {

    fun authorizationSuccess()

    fun authorizationFailure()

    fun onPermissionResult(result : Map<String, Int>)

}

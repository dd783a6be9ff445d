/*
 * Describes one permission: which one, whether it is granted, and its text.
 */
package com.zaltevio.inscriptionuimodule.model

data class AuthorityEntity(var name:AuthorityName,var hasAuthority:Boolean,var authorityContent:String){
    enum class AuthorityName{
        EXTERNAL_STORAGE,CAMERA,MIC,CAMERA_MIC
    }
}

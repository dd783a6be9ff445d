/*
 * A mutable holder for an avatar id, phone and comment text that starts at zero and blank strings.
 */
package com.solnero.androidwatermark.model

class CommentBean {
    var avatarId = 0
    var phone = ""
    var comment = ""
}

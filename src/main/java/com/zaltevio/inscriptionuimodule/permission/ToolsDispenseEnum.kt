/*
 * Names the tools. The enum is Serializable so a value can travel as an Intent extra.
 */
package com.zaltevio.inscriptionuimodule.permission

import java.io.Serializable

enum class ToolsDispenseEnum:Serializable {
    RECORD,FLOATING,CAMERA,DRAWING,TOOL,AREA,SCREEN_SHOOT
}

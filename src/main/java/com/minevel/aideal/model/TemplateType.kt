/*
 * Maps a template name string to its enum constant by exact comparison, and returns UNKNOWN when
 * no name matches.
 */
package com.minevel.aideal.model

enum class TemplateType(val type: String) {
    STANDARD("timesale_ver5_app"),
    ONE_STEP("bannar_and_link_app"),
    UNKNOWN("");

    companion object {
        fun fromString(type: String): TemplateType {
            TemplateType.values().forEach {
                if (it.type == type) {
                    return it
                }
            }
            return TemplateType.UNKNOWN
        }
    }
}

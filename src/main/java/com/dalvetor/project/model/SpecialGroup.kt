/*
 * Immutable holder for a named group with two lists, each paired with a separately stored size
 * that nothing here checks against its list.
 */
package com.dalvetor.project.model

/**
 * Fields typed Any accept any value, so callers must cast them before use.
 */
data class SpecialGroup (
    val createTime: Any,
    val createUserId: Any,
    val createUsername: Any,
    val dataStatus: Any,
    val id: String,
    val liveStudios: List<LiveStudios>,
    val liveStudioSize: Int,
    val name: String,
    val sbTitle: Any,
    val sort: Any,
    val specialId: Any,
    val type: Int,
    val vInformations: List<VInformations>,
    val informationSize: Int

) {

}

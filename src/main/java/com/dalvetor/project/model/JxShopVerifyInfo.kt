/*
 * Holds four strings together as one immutable value that compares by value.
 */
package com.dalvetor.project.model

data class JxShopVerifyInfo(
    val arId: String,
    val sign: String,
    val time: String,
    val token: String
)

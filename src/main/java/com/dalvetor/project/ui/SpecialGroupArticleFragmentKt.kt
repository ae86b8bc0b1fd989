/*
 * Holds the argument keys shared by SpecialGroupArticleFragment.newInstance and its onCreate.
 */
@file:JvmName("SpecialGroupArticleFragmentKt")

package com.dalvetor.project.ui

internal const val ARG_ARTICLE_TYPE = "articleType"
internal const val ARG_SPECIAL_ID = "specialId"
internal const val ARG_SPECIAL_BLOCK_ID = "specialBlockId"
internal const val ARG_TITLE="title"

/*
 * Holds module IDs as Int compile-time constants, which are inlined wherever they are used. Each
 * name is id followed by its own value, so keep the two in step.
 */
package com.kotlin.template

/**
 * 模块ID
 */
object TemplateIds {
    /**
     * Two blocks follow: 8000013 to 8000022 here, then an unordered mix below. No two constants
     * share a value.
     */
    const val id8000013 = 8000013
    const val id8000014 = 8000014
    const val id8000015 = 8000015
    const val id8000016 = 8000016
    const val id8000017 = 8000017
    const val id8000018 = 8000018
    const val id8000019 = 8000019
    const val id8000020 = 8000020
    const val id8000021 = 8000021
    const val id8000022 = 8000022

    /**
     * Declaration order has no meaning in this object, so new IDs can go in either block.
     */
    const val id7000000 = 7000000
    const val id7000001 = 7000001
    const val id8000001 = 8000001
    const val id8000002 = 8000002
    const val id8000003 = 8000003
    const val id8000004 = 8000004
    const val id7000003 = 7000003
    const val id7000009 = 7000009
    const val id7000004 = 7000004
    const val id7000005 = 7000005
    const val id7000010 = 7000010
    const val id9000001 = 9000001
    const val id8000005 = 8000005
    const val id7000006 = 7000006
    const val id8000006 = 8000006
    const val id9000002 = 9000002
    const val id7000007 = 7000007
    const val id9000003 = 9000003
    const val id8000007 = 8000007
    const val id9000004 = 9000004
    const val id8000008 = 8000008
    const val id8000009 = 8000009
    const val id8000010 = 8000010
    const val id8000011 = 8000011
    const val id8000012 = 8000012
    const val id7000008 = 7000008
}

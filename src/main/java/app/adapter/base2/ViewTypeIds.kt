/*
 * Holds the integer view types that item providers register through the ItemProviderTag
 * annotation, and the adapter picks a provider by matching an item's type to one of these. They
 * are const because annotation arguments must be compile-time constants. The ALT names repeat
 * values that are already defined, so each selects the same view type as its twin.
 */
package app.adapter.base2

/**
 * 列表item的viewType取值
 */
object ViewTypeIds {
    /**
     * A provider is looked up by this number, so within one adapter each value must map to a
     * single provider. Declaration order in the object has no effect; only the numeric value
     * matters.
     */
    const val VIEW_TYPE_1000026 = 1000026

    const val VIEW_TYPE_1000097 = 1000097

    const val VIEW_TYPE_1000027 = 1000027

    const val VIEW_TYPE_1000098 = 1000098

    const val VIEW_TYPE_1000028 = 1000028

    const val VIEW_TYPE_1000099 = 1000099

    const val VIEW_TYPE_1000029 = 1000029

    const val VIEW_TYPE_1000100 = 1000100

    const val VIEW_TYPE_1000030 = 1000030

    const val VIEW_TYPE_1000101 = 1000101

    const val VIEW_TYPE_1000031 = 1000031

    const val VIEW_TYPE_1000102 = 1000102

    const val VIEW_TYPE_1000032 = 1000032

    const val VIEW_TYPE_1000033 = 1000033

    const val VIEW_TYPE_1000034 = 1000034

    const val VIEW_TYPE_1000035 = 1000035

    const val VIEW_TYPE_1000036 = 1000036

    const val VIEW_TYPE_1000037 = 1000037

    const val VIEW_TYPE_1000038 = 1000038

    const val VIEW_TYPE_1000039 = 1000039

    const val VIEW_TYPE_1000040 = 1000040

    const val VIEW_TYPE_1000041 = 1000041

    const val VIEW_TYPE_1000042 = 1000042

    const val VIEW_TYPE_1000043 = 1000043

    const val VIEW_TYPE_1000044 = 1000044

    const val VIEW_TYPE_1000045 = 1000045

    const val VIEW_TYPE_1000046 = 1000046

    const val VIEW_TYPE_1000047 = 1000047

    const val VIEW_TYPE_1000048 = 1000048

    const val VIEW_TYPE_1000050 = 1000050

    const val VIEW_TYPE_1000051 = 1000051

    const val VIEW_TYPE_1000052 = 1000052

    const val VIEW_TYPE_1000000 = 1000000

    const val VIEW_TYPE_1000053 = 1000053

    const val VIEW_TYPE_1000001 = 1000001

    const val VIEW_TYPE_1000054 = 1000054

    const val VIEW_TYPE_1000002 = 1000002

    const val VIEW_TYPE_1000055 = 1000055

    const val VIEW_TYPE_1000004 = 1000004

    const val VIEW_TYPE_1000056 = 1000056

    const val VIEW_TYPE_1000005 = 1000005

    const val VIEW_TYPE_1000057 = 1000057

    const val VIEW_TYPE_1000006 = 1000006

    const val VIEW_TYPE_1000058 = 1000058

    const val VIEW_TYPE_1000007 = 1000007

    const val VIEW_TYPE_1000059 = 1000059

    const val VIEW_TYPE_1000009 = 1000009

    const val VIEW_TYPE_1000060 = 1000060

    const val VIEW_TYPE_1000010 = 1000010

    const val VIEW_TYPE_1000061 = 1000061

    const val VIEW_TYPE_1000011 = 1000011

    const val VIEW_TYPE_1000062 = 1000062

    const val VIEW_TYPE_1000012 = 1000012

    const val VIEW_TYPE_1000063 = 1000063

    const val VIEW_TYPE_1000013 = 1000013

    const val VIEW_TYPE_1000064 = 1000064

    const val VIEW_TYPE_1000014 = 1000014

    /**
     * From here on the 1000000 and 2000000 values alternate, which changes nothing since only the
     * number is compared.
     */
    const val VIEW_TYPE_2000001 = 2000001

    const val VIEW_TYPE_1000015 = 1000015

    const val VIEW_TYPE_2000003 = 2000003

    const val VIEW_TYPE_1000016 = 1000016

    const val VIEW_TYPE_2000004 = 2000004

    const val VIEW_TYPE_1000017 = 1000017

    const val VIEW_TYPE_2000005 = 2000005

    const val VIEW_TYPE_1000018 = 1000018

    const val VIEW_TYPE_1000088 = 1000088

    const val VIEW_TYPE_1000019 = 1000019

    const val VIEW_TYPE_1000089 = 1000089

    const val VIEW_TYPE_1000020 = 1000020

    const val VIEW_TYPE_1000090 = 1000090

    const val VIEW_TYPE_1000021 = 1000021

    /**
     * Same value as VIEW_TYPE_1000090, so an item using either name resolves to the same provider.
     */
    const val VIEW_TYPE_1000090_ALT = 1000090

    /**
     * Same value as VIEW_TYPE_1000100, so the two names can be swapped wherever a view type is
     * compared.
     */
    const val VIEW_TYPE_1000100_ALT = 1000100

    const val VIEW_TYPE_1000091 = 1000091

    const val VIEW_TYPE_1000022 = 1000022

    const val VIEW_TYPE_1000092 = 1000092

    /**
     * Same value as VIEW_TYPE_1000022, so both names select the same view type.
     */
    const val VIEW_TYPE_1000022_ALT = 1000022

    const val VIEW_TYPE_1000093 = 1000093

    const val VIEW_TYPE_1000023 = 1000023

    const val VIEW_TYPE_1000094 = 1000094

    const val VIEW_TYPE_1000024 = 1000024

    const val VIEW_TYPE_1000095 = 1000095

    const val VIEW_TYPE_1000025 = 1000025

    const val VIEW_TYPE_1000096 = 1000096
}

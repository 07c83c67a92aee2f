/*
 * Contract for a purchasable variant: its id, its spec ids and an availability flag.
 */
package app.spec

interface Sku {
    val skuId: String
    val specIds: Array<String>
    val isAvailable: Boolean
}

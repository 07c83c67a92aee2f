package app.spec

/**
 * The SpecSelector the spec dialogs build: a spec can be chosen while at least one buyable SKU
 * holds it together with the specs already chosen in the other groups.
 *
 * The app's SKUs (GoodsSku) set isAvailable for a SKU that is sold out or off the shelf, and the
 * dialogs read it that way, so a SKU is buyable here when isAvailable is false.
 */
class SpecSelectorImpl(specGroupList: List<SpecGroup2>, skuList: List<Sku>, noneSelectedSpecNeedChangeCanBeSelectedState: Boolean) :
    SpecSelector(specGroupList, skuList, noneSelectedSpecNeedChangeCanBeSelectedState) {

    override fun clearSelection() {
        specs.forEach {
            it.isSelected = false
            it.isSelectable = isBuyable(listOf(it.specId))
        }
    }

    override fun onSpecsSelected(specs: List<Spec>) {
        for (spec in this.specs) {
            if (spec.isSelected) {
                spec.isSelectable = true
                continue
            }
            // The spec would replace whatever is chosen in its own group.
            val ids = specs.filter { it.specInGroupId != spec.specInGroupId }.map { it.specId } + spec.specId
            spec.isSelectable = isBuyable(ids)
        }
    }

    private fun isBuyable(specIds: List<String>) =
        skus.any { !it.isAvailable && it.specIds.toList().containsAll(specIds) }
}

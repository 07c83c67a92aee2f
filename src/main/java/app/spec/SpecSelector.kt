/*
 * Tracks which spec is selected in each group and reports the Sku that matches the selection.
 * Construction flattens all groups into one spec list and drops SKUs that have the wrong number of
 * spec ids. selectSku and specSelectStateChanged change the shared Spec flags and then call
 * refreshSelectableState. That method passes the current selection to the subclass hooks
 * onSpecsSelected or clearSelection. When every group has a selection, it fires onSkuSelected with
 * the first Sku that contains all the selected ids.
 */
package app.spec

import android.util.Log
import app.util2.logTag

abstract class SpecSelector(specGroupList: List<SpecGroup2>, skuList: List<Sku>, private val noneSelectedSpecNeedChangeCanBeSelectedState: Boolean) {

    protected val specGroups = specGroupList
    protected var skus: List<Sku> = skuList

    protected val specs = arrayListOf<Spec>().apply {
        for (specGroup in specGroups) {
            for (spec in specGroup.specList) {
                add(spec)
            }
        }
    }
    protected val specGroupCount = specGroupList.count()

    var onSkuSelected: ((sku: Sku) -> Unit)? = null

    init {
        // Drop SKUs whose number of spec ids does not match the number of spec groups
        val invalidSkus = skuList.filter { it.specIds.count() != specGroupCount }
        if (invalidSkus.isNotEmpty()) {
            // minus removes entries by equality, so skus keeps only entries with exactly
            // specGroupCount ids; the mismatch is logged rather than thrown.
            skus = skus.minus(invalidSkus)
            Log.e(logTag(), Log.getStackTraceString(IllegalArgumentException("规格维数为${specGroupCount}维,skuId为${invalidSkus.joinToString(",") { it.skuId }}的Sku维数不符,不是合法的Sku")))
        }
    }

    protected abstract fun clearSelection()
    protected abstract fun onSpecsSelected(specs: List<Spec>)

    private fun refreshSelectableState() {
        val selectedSpecs = specs.filter { it.isSelected }
        if (selectedSpecs.isEmpty()) {
            if (noneSelectedSpecNeedChangeCanBeSelectedState) {
                clearSelection()
            } else {
                specs.forEach { it.isSelectable = true }
            }
            return
        }

        onSpecsSelected(selectedSpecs)

        if (selectedSpecs.count() == specGroupCount) {
            val selectedSpecIds = selectedSpecs.map { it.specId }
            // Matching is by containment, not order. With selected ids red and L, a Sku whose
            // specIds are L and red matches, and the first such Sku in the list wins.
            val matchedSku = skus.firstOrNull { it.specIds.toList().containsAll(selectedSpecIds) }
            if (matchedSku != null) {
                onSkuSelected?.invoke(matchedSku)
            }

        }
    }

    fun selectSku(sku: Sku) {
        val exist = skus.any { it.skuId == sku.skuId }
        if (!exist) return

        sku.specIds.forEach {
            specs.find { s -> s.specId == it }?.let { s ->
                specs.filter { o -> o.specInGroupId == s.specInGroupId }.forEach { o -> o.isSelected = false }
                s.isSelected = true
            }
        }
        refreshSelectableState()
        if (specs.count { it.isSelected } != specGroupCount) {
            onSkuSelected?.invoke(sku)
        }
    }

    @JvmOverloads
    fun specSelectStateChanged(spec: Spec, isSelected: Boolean, callback: (() -> Unit)? = null) {

        if (isSelected) {
            // Selecting a spec first clears every spec with the same specInGroupId, which keeps at
            // most one selection per group.
            specs.filter { it.specInGroupId == spec.specInGroupId }.forEach { it.isSelected = false }
        }

        spec.isSelected = isSelected
        refreshSelectableState()
        callback?.invoke()
    }

}

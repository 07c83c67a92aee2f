package app.spec

/**
 * isSelected and isSelectable are mutable because SpecSelector updates them in place.
 */
open class Spec(val specId: String, val specInGroupId: String, isSelected: Boolean, isSelectable: Boolean) {

    var isSelected = isSelected
    var isSelectable = isSelectable

}

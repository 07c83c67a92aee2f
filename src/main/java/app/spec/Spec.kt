/*
 * A selectable option with fixed ids and mutable selection and selectability flags.
 */
package app.spec

open class Spec(open val specId: String, open val specInGroupId: String, isSelected: Boolean, isSelectable: Boolean) {

    var isSelected = isSelected
    var isSelectable = isSelectable

}

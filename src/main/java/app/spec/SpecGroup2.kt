/*
 * A group of specs under one id; SpecSelector flattens every group's list.
 */
package app.spec

open class SpecGroup2(val specGroupId: String, open val specList: List<Spec>)

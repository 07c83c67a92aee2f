/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.kotlin.ui.collect.animation

class AnimationHelperStub

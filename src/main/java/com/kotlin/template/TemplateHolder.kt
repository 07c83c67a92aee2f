/*
 * An empty class with no properties, methods or state.
 */
package com.kotlin.template

class TemplateHolder

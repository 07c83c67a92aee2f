/*
 * An empty interface, the type of TemplateBinder.bind's optional callback.
 */
package com.kotlin.template

interface TemplateCallback
